package com.cyvolio.offlinereader;

public final class R {
}
