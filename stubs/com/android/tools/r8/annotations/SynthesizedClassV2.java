// Stand-in for R8's marker annotation on the classes it synthesizes; no served package holds it.
package com.android.tools.r8.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SynthesizedClassV2 {
    int kind();

    String versionHash();

    int apiLevel();
}
