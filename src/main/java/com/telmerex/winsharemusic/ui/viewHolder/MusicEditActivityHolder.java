/*
 * Backs the music-works edit form: a name label, a logo chooser limited to one picture, and a
 * score chooser holding up to nine. setWorks fills these from a Works object, building the score
 * file list off the main thread and applying it on the main thread. The host forwards activity
 * results through handleActivityResult and reads the chosen logo and score paths when saving.
 */
package com.telmerex.winsharemusic.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telmerex.winsharemusic.R;
import com.telmerex.winsharemusic.network.dataType.Works;
import com.telmerex.winsharemusic.network.dataType.WorksContentFile;
import com.telmerex.winsharemusic.view.PictureChoiceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MusicEditActivityHolder implements ViewHolder {
    @Bind(R.id.txtWorksName)
    TextView txtWorksName;
    @Bind(R.id.musicScores)
    PictureChoiceView musicScores;
    @Bind(R.id.pcvWorksLogo)
    PictureChoiceView pcvWorksLogo;

    public MusicEditActivityHolder(@NonNull Activity activity) {
        ButterKnife.bind(this, activity);
        pcvWorksLogo.setPicture(null);
        pcvWorksLogo.setMaxCount(1);
        musicScores.setMaxCount(9).setDialogTitle("原谱");
    }

    /**
     * The logo chooser sees the result first, and the score chooser sees it only if the logo
     * chooser did not handle it, so at most one of them handles a given result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = pcvWorksLogo.handleActivityResult(requestCode, resultCode, data);
        if (!handled) {
            handled = musicScores.handleActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    /**
     * Returns the logo chooser's first upload path, or null when it has none. The max count of 1
     * set in the constructor means at most one path is expected.
     */
    public String getLogoPath() {
        ArrayList<String> paths = pcvWorksLogo.getPictureUploadPaths();
        return paths != null && !paths.isEmpty() ? paths.iterator().next() : null;
    }

    public String[] getScorePaths() {
        return musicScores.getAllPicturePaths();
    }

    private Works works;

    public Works getWorks() {
        return works;
    }

    /**
     * Keeps the works for getWorks, then shows its name and logo. When contents is present, the
     * type selects which file array feeds the score chooser. The last branch wraps the single
     * melody file in a one-element array, or gives null if there is none, and a null array leaves
     * the score chooser as it was.
     */
    public void setWorks(@NonNull Works result) {
        works = result;

        txtWorksName.setText(result.name);
        pcvWorksLogo.setPicture(Collections.singletonList(result.logo));
        if (result.contents != null) {
            WorksContentFile[] sources;
            if("Music".endsWith(result.type)){
                sources = result.contents.lyricCompose;
            } else if ("Compose".equals(result.type)) {
                sources = result.contents.compose;
            } else {
                sources = result.contents.melody != null
                        ? new WorksContentFile[]{result.contents.melody} : null;
            }

            if (sources != null) {
                // Each content file is mapped to its file string and all of them are collected
                // into one list, so setScores runs once with the full list. Observing on the main
                // thread keeps that view update on the UI thread.
                rx.Observable.from(sources)
                        .map(new Func1<WorksContentFile, String>() {
                            @Override
                            public String call(WorksContentFile worksContentFile) {
                                return worksContentFile.file;
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<String>>() {
                            @Override
                            public void call(List<String> strings) {
                                setScores(strings);
                            }
                        });
            }
        }
    }

    public void setScores(@Nullable List<String> urls) {
        musicScores.setPicture(urls);
    }

    @Override
    public void destroy() {
        ButterKnife.unbind(this);
    }

}
