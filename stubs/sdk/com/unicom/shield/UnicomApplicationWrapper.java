// Stand-in for the Unicom WoStore shield (com.unicom.shield.UnicomApplicationWrapper): the Application base class it
// wraps the app in; it adds nothing here.
package com.unicom.shield;

import android.app.Application;

public class UnicomApplicationWrapper extends Application {
}
