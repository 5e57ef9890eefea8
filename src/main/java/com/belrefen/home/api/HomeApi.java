package com.belrefen.home.api;

import c.b.f;
import c.b.u;

import com.belrefen.home.model.HomePageBean;

import io.a.e_2;

import java.util.Map;

/**
 * Home page request for "ZqcyIndex". The map supplies its parameters.
 */
public interface HomeApi {
    @f(a = "ZqcyIndex")
    e_2<HomePageBean> fetchHomePage(@u Map<String, String> routeParameters);
}
