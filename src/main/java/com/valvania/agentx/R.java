package com.valvania.agentx;

public final class R {
    private R() {}
}
