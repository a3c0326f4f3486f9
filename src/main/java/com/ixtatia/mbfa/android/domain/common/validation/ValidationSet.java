/*
 * Groups the validation entries given at construction and reports on them: hasInvalid scans the
 * entries until one matches its check, and joinMessages renders every message in order.
 */
package com.ixtatia.mbfa.android.domain.common.validation;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ValidationSet {

    private ValidationEntry[] rules;

    public ValidationSet(ValidationEntry... rules) {
        this.rules = rules;
    }

    public final boolean hasInvalid() {
        boolean has = false;
        for (ValidationEntry rule : rules) {
            if (rule.valid) {
                has = true;
                break;
            }
        }

        return has;
    }

    /**
     * Wraps messages in a leading newline and brackets, comma-separated: entries with messages "a"
     * and "b" give "\n[a, b]", and no entries give "\n[]".
     */
    public final String joinMessages() {
        final StringBuilder sb = new StringBuilder();
        sb.append("\n[");
        List<ValidationEntry> entries = Arrays.asList(rules);
        Iterator<ValidationEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            ValidationEntry entry = iterator.next();
            sb.append(entry.message);
            if (iterator.hasNext()) {
                sb.append(", ");
            }

        }

        sb.append("]");
        return sb.toString();
    }
}
