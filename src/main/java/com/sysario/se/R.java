package com.sysario.se;

public final class R {
}
