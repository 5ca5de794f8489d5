/*
 * Empty activity that adds nothing to AppCompatActivity's default behaviour.
 */
package pl.ralderix.fotosmobilelab;

import android.support.v7.app.AppCompatActivity;

public class MessageActivity extends AppCompatActivity {
}
