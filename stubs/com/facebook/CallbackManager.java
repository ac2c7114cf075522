// Stand-in for the Facebook core SDK (com.facebook): routes activity results; nothing here starts activities.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            // No Facebook activity is ever launched, so no result is ever ours to handle.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
