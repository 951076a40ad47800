// Stand-in for the Leanplum SDK's com.leanplum.annotations.Parser (no registry serves it). It takes
// the objects whose variables are handed over for parsing; Leanplum variables are not synced here.
package com.leanplum.annotations;

public class Parser {

    public static void parseVariables(Object... objects) {
    }
}
