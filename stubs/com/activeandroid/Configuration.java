// Stand-in for ActiveAndroid's Configuration: the database ("Application.db", version 1) and its model classes.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {
    final Context context;
    final List<Class<? extends Model>> modelClasses;

    Configuration(Context context, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.modelClasses = modelClasses;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<Class<? extends Model>>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            modelClasses.add(modelClass);
            return this;
        }

        /**
         * With no model class added, no tables are created; ActiveAndroid's builder would instead
         * read or scan the app's models.
         */
        public Configuration create() {
            return new Configuration(context, modelClasses);
        }
    }
}
