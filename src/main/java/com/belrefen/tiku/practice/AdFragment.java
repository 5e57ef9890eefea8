package com.belrefen.tiku.practice;

import com.belrefen.home.fragment.HomeAdFragment;

/** The home page ad, shown over the question bank (dialog 2). */
public class AdFragment extends HomeAdFragment {
}
