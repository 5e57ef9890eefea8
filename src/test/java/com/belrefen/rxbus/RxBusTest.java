package com.belrefen.rxbus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;

public class RxBusTest {

    @Test
    public void postReachesSubscribersOfThatType() {
        List<String> got = new ArrayList<>();
        Disposable d = RxBus.getInstance().toObservable(String.class).subscribe(got::add);
        RxBus.getInstance().post("answer sheet changed");
        RxBus.getInstance().post(42);
        d.dispose();
        RxBus.getInstance().post("after dispose");
        assertEquals("[answer sheet changed]", got.toString());
    }
}
