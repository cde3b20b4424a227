package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for PayTool's natives, the game's C++ side, and records their calls. */
@Implements(PayTool.class)
public class ShadowPayTool {
    /**
     * Shared across tests, and AppTest.newProcess clears it. Entries read like "paySuccess 2".
     */
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void paySuccess(int payId) {
        calls.add("paySuccess " + payId);
    }

    @Implementation
    protected static void fuhuoSuccess(int payId) {
        calls.add("fuhuoSuccess " + payId);
    }
}
