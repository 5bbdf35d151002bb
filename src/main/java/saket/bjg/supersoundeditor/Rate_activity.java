/*
 * Shows a five-star rating dialog that turns the chosen star count into one of two outcomes and
 * acts on it when the submit image is tapped. Each star's click handler fills that star and every
 * star to its left and empties the rest. Stars one to three store 0, stars four and five store 1,
 * and -1 means no star has been picked yet. Submit opens the app's store page for 1, starts a
 * feedback email for 0, and for -1 only shows a toast and leaves the dialog open; the later image
 * just dismisses it.
 */
package saket.bjg.supersoundeditor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class Rate_activity extends Dialog {
    /**
     * Kept for starting the store and email activities, reading the package name and showing
     * toasts.
     */
    private final Context context;
    private final onRateListener listener;
    /**
     * Outcome read by submit: -1 until a star is tapped, 0 for one to three stars, 1 for four or
     * five, and set back to -1 before the dialog closes after a submit.
     */
    private int rating = -1;
    ImageView rate_logo,rate_text,ivLater,ivSubmit;
    RelativeLayout laymain;
    ImageView s1,s2,s3,s4,s5;

    public Rate_activity(Context context, onRateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView; the transparent background set after it
        // replaces the default dialog frame, so only the layout's own drawing shows.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_rate);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ivSubmit =  findViewById(R.id.ivSubmit);
        laymain =  findViewById(R.id.laymain);
        ivLater =  findViewById(R.id.ivLater);
        s1 =  findViewById(R.id.s1);
        s2 =  findViewById(R.id.s2);
        s3 =  findViewById(R.id.s3);
        s4 =  findViewById(R.id.s4);
        s5 =  findViewById(R.id.s5);

        // Each view gets its width and height through the helper; the five stars share one pair of
        // numbers so the row stays even.
        SAKET_Help.setSize(laymain, 920, 785, false);
        SAKET_Help.setSize(ivSubmit, 380, 120, false);
        SAKET_Help.setSize(ivLater, 380, 120, false);
        SAKET_Help.setSize(s1, 86, 82, false);
        SAKET_Help.setSize(s2, 86, 82, false);
        SAKET_Help.setSize(s3, 86, 82, false);
        SAKET_Help.setSize(s4, 86, 82, false);
        SAKET_Help.setSize(s5, 86, 82, false);


        ivLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stars one, two and three all store 0, so submit takes the same feedback path
                // whichever of them is picked; only the filled stars differ.
                rating = 0;
                s1.setImageResource(R.drawable.star_pressed);
                s2.setImageResource(R.drawable.star_unpressed);
                s3.setImageResource(R.drawable.star_unpressed);
                s4.setImageResource(R.drawable.star_unpressed);
                s5.setImageResource(R.drawable.star_unpressed);
            }
        });

        s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 0;
                s1.setImageResource(R.drawable.star_pressed);
                s2.setImageResource(R.drawable.star_pressed);
                s3.setImageResource(R.drawable.star_unpressed);
                s4.setImageResource(R.drawable.star_unpressed);
                s5.setImageResource(R.drawable.star_unpressed);
            }
        });
        s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 0;
                s1.setImageResource(R.drawable.star_pressed);
                s2.setImageResource(R.drawable.star_pressed);
                s3.setImageResource(R.drawable.star_pressed);
                s4.setImageResource(R.drawable.star_unpressed);
                s5.setImageResource(R.drawable.star_unpressed);
            }
        });
        s4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Four or five stars store 1, which sends submit to the store page.
                rating = 1;
                s1.setImageResource(R.drawable.star_pressed);
                s2.setImageResource(R.drawable.star_pressed);
                s3.setImageResource(R.drawable.star_pressed);
                s4.setImageResource(R.drawable.star_pressed);
                s5.setImageResource(R.drawable.star_unpressed);
            }
        });
        s5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 1;
                s1.setImageResource(R.drawable.star_pressed);
                s2.setImageResource(R.drawable.star_pressed);
                s3.setImageResource(R.drawable.star_pressed);
                s4.setImageResource(R.drawable.star_pressed);
                s5.setImageResource(R.drawable.star_pressed);
            }
        });
        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: tap star 4, rating becomes 1, submit opens the store page, resets
                // rating to -1 and dismisses; tap star 2 instead and rating 0 leads to the email
                // branch.
                if(rating == 1)
                {
                    // The store link is built from the running package name, so it points at
                    // whatever package the app is installed as.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    rating=-1;
                    dismiss();
                }
                else if(rating == 0)
                {
                    // ACTION_SENDTO with a mailto: data URI limits handlers to mail apps,
                    // setPackage narrows the target to one mail app, and the chooser wraps that
                    // intent.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setType("text/plain");
                    email.setData(Uri.parse("mailto:"));
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    email.putExtra(Intent.EXTRA_SUBJECT, "Response For QR Code Reader");
                    email.putExtra(Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type Here. \n");
                    email.setPackage("com.google.android.gm");
                    try
                    {
                        // If no app can take the intent, startActivity throws
                        // ActivityNotFoundException and a toast is shown instead; the dialog still
                        // resets and closes below.
                        context.startActivity(Intent.createChooser(email, "Send mail..."));
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        Toast.makeText(context,"There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                    rating=-1;
                    dismiss();
                }
                else
                {
                    // With rating still -1 the dialog stays open so a star can be picked.
                    Toast.makeText(context,"Please Select at least one Star", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    /**
     * Callback type the constructor takes and keeps in listener.
     */
    public interface onRateListener {
        void onComplete();

    }

}
