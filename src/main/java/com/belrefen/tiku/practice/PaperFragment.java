package com.belrefen.tiku.practice;

/** The chapter practice's first-open guide as the media chapter screen opens it (dialog 108). */
public class PaperFragment extends ExerciseFragment {
}
