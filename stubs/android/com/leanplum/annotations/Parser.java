// Stand-in for the Leanplum SDK's com.leanplum.annotations.Parser (no registry serves it). It records
// the objects whose variables were handed over for parsing; Leanplum variables are not synced here.
package com.leanplum.annotations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Parser {

    private static final List<Object> parsed = new ArrayList<>();

    public static synchronized void parseVariables(Object... objects) {
        if (objects != null) {
            Collections.addAll(parsed, objects);
        }
    }

    public static synchronized List<Object> getParsedObjects() {
        return Collections.unmodifiableList(new ArrayList<>(parsed));
    }
}
