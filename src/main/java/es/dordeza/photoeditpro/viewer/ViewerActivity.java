package es.dordeza.photoeditpro.viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the one image its Path extra names, a plain path or a Uri.
 */
public class ViewerActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle stateBundle) {
    super.onCreate(stateBundle);
    final int position =
        getIntent().getIntExtra("es.dordeza.photoeditpro.extra_current_item_position", 0);
    ImageView image = new ImageView(this);
    ViewCompat.setTransitionName(image, "view_" + position);
    image.setImageURI(Uri.parse(getIntent().getStringExtra("es.dordeza.photoeditpro.Path")));
    setContentView(image);
    // Only one image is shown, so the viewer ends at the position it was opened at.
    setResult(RESULT_OK, new Intent()
        .putExtra("es.dordeza.photoeditpro.extra_old_item_position", position)
        .putExtra("es.dordeza.photoeditpro.extra_current_item_position", position));
  }
}
