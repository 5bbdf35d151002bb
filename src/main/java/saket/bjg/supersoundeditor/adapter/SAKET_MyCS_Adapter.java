package saket.bjg.supersoundeditor.adapter;

/**
 * Only the flag the first commit sets; no screen lists created songs.
 */
public class SAKET_MyCS_Adapter {
    public static String mycs_avoid_flag = "1";
}
