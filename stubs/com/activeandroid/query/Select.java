// Stand-in for ActiveAndroid's Select: starts "SELECT [DISTINCT] * FROM <table>" over the model rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private boolean distinct;

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, distinct ? "SELECT DISTINCT *" : "SELECT *");
    }
}
