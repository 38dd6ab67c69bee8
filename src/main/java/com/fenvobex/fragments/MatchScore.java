/*
 * Compound view that inflates match_score into itself and exposes setters for the two team names,
 * logos and scores and for the match date and time. Logo setters hand the URL and target ImageView
 * to ImagesEngine, and negative scores show as blank.
 */
package com.fenvobex.fragments;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvobex.R;
import com.fenvobex.customViews.RTextView;
import com.fenvobex.server.ImagesEngine;

/**
 * All three constructors funnel into initControl, so the child views exist whatever way the view
 * is created.
 */
public class MatchScore extends FrameLayout {

    ImageView logoLeft;
    ImageView logoRight;
    RTextView scoreLeft;
    RTextView scoreRight;
    RTextView teamLeft;
    RTextView teamRight;
    RTextView matchDate;
    RTextView matchTime;

    public MatchScore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl();
    }

    public MatchScore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl();
    }


    public MatchScore(Context context) {
        super(context);
        initControl();
    }

    private void initControl(){
        // The context must be an Activity, or this cast throws ClassCastException; a plain
        // application context cannot be used.
        Activity activity = (Activity)getContext();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating with this view as the root attaches the layout's children directly, so
        // findViewById below looks inside it.
        inflater.inflate(R.layout.match_score, this);

        teamLeft = (RTextView) findViewById(R.id.tvMatchTeamLeft);
        teamRight = (RTextView) findViewById(R.id.tvMatchTeamRight);

        logoLeft = (ImageView) findViewById(R.id.ivMatchLogoLeft);
        logoRight = (ImageView) findViewById(R.id.ivMatchLogoRight);
        scoreLeft  = (RTextView) findViewById(R.id.tvMatchScoreLeft);
        scoreRight = (RTextView) findViewById(R.id.tvMatchScoreRight);
        matchDate  = (RTextView) findViewById(R.id.tvMatchDate);
        matchTime  = (RTextView) findViewById(R.id.tvMatchTime);
    }

    public void setMatchDate(String date_str){
        matchDate.setText(date_str);
    }

    public void setMatchTime(String time_str){
        matchTime.setText(time_str);
    }

    public void setTeamLeft(String team){
        teamLeft.setText(team);
    }

    public void setTeamRight(String team){
        teamRight.setText(team);
    }

    /**
     * Negative scores give an empty text, for example -1 shows "" and 2 shows "2".
     */
    public void setScoreLeft(int score){
        if (score >= 0)
            scoreLeft.setText(String.format("%d", score));
        else
            scoreLeft.setText("");
    }

    /**
     * Same rule as the left score: negative values leave the field blank.
     */
    public void setScoreRight(int score){
        if (score >= 0)
            scoreRight.setText(String.format("%d", score));
        else
            scoreRight.setText("");

    }

    /**
     * ImagesEngine loads the image from the URL and places it into logoLeft.
     */
    public void setLogoLeft(String url){
        ImagesEngine ie = ImagesEngine.getInstance();
        ie.getImage(url, logoLeft);
    }

    /**
     * Same as setLogoLeft, but the image goes into the right-hand ImageView.
     */
    public void setLogoRight(String url){
        ImagesEngine ie = ImagesEngine.getInstance();
        ie.getImage(url, logoRight);
    }


}
