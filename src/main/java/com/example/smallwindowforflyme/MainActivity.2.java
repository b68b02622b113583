package com.example.smallwindowforflyme;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Implements View.OnClickListener so this activity can serve as the one click handler for its
 * buttons.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10;
    Button btn11,btn12,btn13,btn14,btn15,btn16,btn17,btn18,btn19,btn20;
    Button btn21,btn22,btn23,btn24,btn25,btn26,btn27,btn28,btn29,btn30;
    Button btn31,btn32,btn33,btn34,btn35,btn36,btn37,btn38,btn39,btn40;

    /**
     * Must be assigned before onDestroy runs, because onDestroy calls commit() on it without a
     * null check.
     */
    SharedPreferences.Editor editor;

    /**
     * Call only after setContentView, since findViewById returns null for any id not in the
     * current view tree.
     */
    public void bindButtons(){

        // Each field is tied to the view whose id has the same number, so btn7 is Btn7.
        btn1=findViewById(R.id.Btn1);
        btn2=findViewById(R.id.Btn2);
        btn3=findViewById(R.id.Btn3);
        btn4=findViewById(R.id.Btn4);
        btn5=findViewById(R.id.Btn5);
        btn6=findViewById(R.id.Btn6);
        btn7=findViewById(R.id.Btn7);
        btn8=findViewById(R.id.Btn8);
        btn9=findViewById(R.id.Btn9);
        btn10=findViewById(R.id.Btn10);

        btn11=findViewById(R.id.Btn11);
        btn12=findViewById(R.id.Btn12);
        btn13=findViewById(R.id.Btn13);
        btn14=findViewById(R.id.Btn14);
        btn15=findViewById(R.id.Btn15);
        btn16=findViewById(R.id.Btn16);
        btn17=findViewById(R.id.Btn17);
        btn18=findViewById(R.id.Btn18);
        btn19=findViewById(R.id.Btn19);
        btn20=findViewById(R.id.Btn20);

        btn21=findViewById(R.id.Btn21);
        btn22=findViewById(R.id.Btn22);
        btn23=findViewById(R.id.Btn23);
        btn24=findViewById(R.id.Btn24);
        btn25=findViewById(R.id.Btn25);
        btn26=findViewById(R.id.Btn26);
        btn27=findViewById(R.id.Btn27);
        btn28=findViewById(R.id.Btn28);
        btn29=findViewById(R.id.Btn29);
        btn30=findViewById(R.id.Btn30);

        btn31=findViewById(R.id.Btn31);
        btn32=findViewById(R.id.Btn32);
        btn33=findViewById(R.id.Btn33);
        btn34=findViewById(R.id.Btn34);
        btn35=findViewById(R.id.Btn35);
        btn36=findViewById(R.id.Btn36);
        btn37=findViewById(R.id.Btn37);
        btn38=findViewById(R.id.Btn38);
        btn39=findViewById(R.id.Btn39);
        btn40=findViewById(R.id.Btn40);

    }



    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commit() writes synchronously on the main thread, and its boolean result is not checked.
        editor.commit();
    }
}
