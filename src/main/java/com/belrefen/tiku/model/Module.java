package com.belrefen.tiku.model;

/** A module of the question-bank home. */
public class Module {
}
