package com.prireno.unitylechen;

public final class R {
    private R() {}

}
