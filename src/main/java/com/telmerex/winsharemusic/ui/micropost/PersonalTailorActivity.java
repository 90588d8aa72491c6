/*
 * Screen that leads to the message composer and has a toggle kept in UserManager flags. onCreate
 * loads the toggle state from IS_SELECT_PERSONAL_TAILOR, shows the matching image and syncs
 * IS_SHOW_PERSONAL_TAILOR. It then wires the publish, close and toggle actions; publish and close
 * both finish the screen.
 */
package com.telmerex.winsharemusic.ui.micropost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.AppLinksManager;
import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.ui.BaseActivity;
import com.telmerex.winsharemusic.ui.user.LoginActivity;
import com.telmerex.winsharemusic.ui.user.UserManager;
import com.umeng.analytics.MobclickAgent;

public class PersonalTailorActivity extends BaseActivity {


    @Bind(R.id.publishbtn)
    TextView publishbtn;
    @Bind(R.id.close)
    TextView close;
    @Bind(R.id.select)
    ImageView select;
    @Bind(R.id.selectlay)
    View selectlay;

    /**
     * True means checked; the toggle flips it and rewrites both flags to match.
     */
    boolean selected = true;

    public static void start(@NonNull final Activity activity) {
        AppLinksManager.openActivity(activity, PersonalTailorActivity.class, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personaltailor);
        ButterKnife.bind(this);


        // Checked when IS_SELECT_PERSONAL_TAILOR is unset. The toggle stores 1 there when
        // unchecked and 0 when checked. IS_SHOW_PERSONAL_TAILOR is marked done when checked and
        // set to 0 when not.
        selected = UserManager.isFlagUnset("IS_SELECT_PERSONAL_TAILOR");
        if(selected){
            select.setImageResource(R.drawable.personal_select);
            UserManager.setFlagDone("IS_SHOW_PERSONAL_TAILOR");
        }else{
            select.setImageResource(R.drawable.personal_no_select);
            UserManager.putInt("IS_SHOW_PERSONAL_TAILOR",0);
        }

        publishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event. It then opens the composer directly when logged in,
                // or otherwise goes through LoginActivity, passing NewMicropostActivity.class.
                // Either way this screen closes.
                MobclickAgent.onEvent(PersonalTailorActivity.this, "activity_personal_msg");

                if (!UserManager.isLoggedIn()) {
                    LoginActivity.launchWithTasks(v.getContext(), NewMicropostActivity.class
                            , null, null, null);
                } else {
                    NewMicropostActivity.start(PersonalTailorActivity.this);
                }

                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap writes both flags, so the stored state matches the image shown.
                selected = !selected;

                if(selected){
                    select.setImageResource(R.drawable.personal_select);
                    UserManager.setFlagDone("IS_SHOW_PERSONAL_TAILOR");
                    UserManager.putInt("IS_SELECT_PERSONAL_TAILOR",0);
                }else{
                    select.setImageResource(R.drawable.personal_no_select);
                    UserManager.putInt("IS_SHOW_PERSONAL_TAILOR",0);
                    UserManager.putInt("IS_SELECT_PERSONAL_TAILOR",1);
                }



            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Does nothing beyond the base class, although onCreate still routes the launch intent here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
