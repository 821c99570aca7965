/*
 * Shows a score out of five as up to three RatingBars from the star_rank layout, used for full
 * stars, a half star and empty stars. Either constructor inflates the layout once through
 * initViews. setRatingData then matches the score string exactly and, for each 0.5 step, sets how
 * many stars each bar draws and hides the bars that are not needed. In every branch the visible
 * star counts add up to five.
 */
package com.torvetia.publicmodule.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.torvetia.publicmodule.R;

/**
 * 星星自定义
 */
public class StarRank extends LinearLayout {

    /**
     * Found once in initViews. After that, setRatingData only changes their star counts, ratings
     * and visibility.
     */
    private RatingBar allRating, halfRating, emptyRating;


    public StarRank(Context context) {
        super(context);
        initViews(context);
    }

    public StarRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with a null parent means the root's layout_ attributes in star_rank are not
        // applied. addView below gives the root this LinearLayout's default wrap-content params
        // instead.
        View view = LayoutInflater.from(context).inflate(R.layout.star_rank, null);
        allRating = (RatingBar) view.findViewById(R.id.rating_all);
        halfRating = (RatingBar) view.findViewById(R.id.rating_half);
        emptyRating = (RatingBar) view.findViewById(R.id.rating_empty);
        addView(view);
    }

    /**
     * Matches rankStar by exact string, so only "0.0", "0.5" … "4.5" pick a partial row. Any other
     * text, such as "5.0", "5" or "4.50", falls to the last branch and shows five full stars, and
     * a null argument throws NullPointerException. Rating always equals numStars, so each visible
     * bar shows all of its stars filled.
     */
    public void setRatingData(String rankStar) {
        // A score of zero shows only the empty bar, with all five of its stars.
        if (rankStar.equals("0.0")) {
            allRating.setVisibility(GONE);
            halfRating.setVisibility(GONE);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(5);
            emptyRating.setRating(5);
        } else if (rankStar.equals("0.5")) {
            //全空，半个,4个空星的
            allRating.setVisibility(GONE);
            // A half step shows the half bar with a single star and shrinks the empty bar to make
            // up five, e.g. 0.5 gives 0 full + 1 half + 4 empty.
            halfRating.setVisibility(VISIBLE);
            halfRating.setNumStars(1);
            halfRating.setRating(1);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(4);
            emptyRating.setRating(4);
        } else if (rankStar.equals("1.0")) {
            //1个满星,4个空星的
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(1);
            allRating.setRating(1);
            // GONE rather than INVISIBLE, so a hidden bar takes no layout space.
            halfRating.setVisibility(GONE);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(4);
            emptyRating.setRating(4);
        } else if (rankStar.equals("1.5")) {
            //1个满星,一个半星和3个空星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(1);
            allRating.setRating(1);
            halfRating.setVisibility(VISIBLE);
            halfRating.setNumStars(1);
            halfRating.setRating(1);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(3);
            emptyRating.setRating(3);
        } else if (rankStar.equals("2.0")) {
            //两个满星 3个空星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(2);
            allRating.setRating(2);
            halfRating.setVisibility(GONE);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(3);
            emptyRating.setRating(3);
        } else if (rankStar.equals("2.5")) {
            //两个满星 一个半星和2个空星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(2);
            allRating.setRating(2);
            halfRating.setVisibility(VISIBLE);
            halfRating.setNumStars(1);
            halfRating.setRating(1);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(2);
            emptyRating.setRating(2);
        } else if (rankStar.equals("3.0")) {
            //三个满星和2个空星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(3);
            allRating.setRating(3);
            halfRating.setVisibility(GONE);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(2);
            emptyRating.setRating(2);
        } else if (rankStar.equals("3.5")) {
            //三个满星 一个半星和1个空星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(3);
            allRating.setRating(3);
            halfRating.setVisibility(VISIBLE);
            halfRating.setNumStars(1);
            halfRating.setRating(1);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(1);
            emptyRating.setRating(1);
        } else if (rankStar.equals("4.0")) {
            //4个满星和一个空星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(4);
            allRating.setRating(4);
            halfRating.setVisibility(GONE);
            emptyRating.setVisibility(VISIBLE);
            emptyRating.setNumStars(1);
            emptyRating.setRating(1);
        } else if (rankStar.equals("4.5")) {
            //4个满星和半个星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(4);
            allRating.setRating(4);
            halfRating.setVisibility(VISIBLE);
            halfRating.setNumStars(1);
            halfRating.setRating(1);
            // 4.5 leaves no empty stars, so the empty bar is hidden: 4 + 1 + 0 = 5.
            emptyRating.setVisibility(GONE);
        } else {
            //就是5个满星
            allRating.setVisibility(VISIBLE);
            allRating.setNumStars(5);
            allRating.setRating(5);
            halfRating.setVisibility(GONE);
            emptyRating.setVisibility(GONE);
        }
    }

}
