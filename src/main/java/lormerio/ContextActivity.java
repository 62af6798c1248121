package lormerio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.video.box.R;

import app.lyrics.Bootstrap;

public class ContextActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_context);

        getApplication().getApplicationContext();

        getBaseContext();

        new MyBroadcaseRecriver();

        Bootstrap.init(getApplication().getApplicationContext());


    }
}
