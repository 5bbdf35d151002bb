package saket.bjg.supersoundeditor.adapter;

/**
 * Only the flags the first commit sets; no screen lists created videos.
 */
public class SAKET_MyCV_Adapter {
    public static String mycv_avoid_flag = "1";
    public static int showVideoAds;
}
