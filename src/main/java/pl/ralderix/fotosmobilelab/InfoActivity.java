/*
 * Empty activity with no behavior beyond the AppCompatActivity defaults.
 */
package pl.ralderix.fotosmobilelab;

import android.support.v7.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity {
}
