/*
 * Builds a launcher screen from the package names stored as keys in the "data" preferences and can
 * show a background image whose URI is kept under "ImgUri" in the "backImg" preferences. onCreate
 * does the work in a set order: it picks a slogan, loads the background, and resolves each stored
 * package to a label and icon. It then prunes entries that no longer resolve, binds the forty
 * button views and fills them. A tap on a filled button reads the package name from the button's
 * tag and starts that app's launcher activity. The preference editors are fields shared by
 * onCreate and onDestroy.
 */
package com.example.smallwindowforflyme;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Home screen listing the apps whose package names are stored as keys in the "data" preferences;
 * tapping one launches it and the top button opens MoreActivity.
 * Implements View.OnClickListener so this activity can serve as the one click handler for its
 * buttons.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static  MainActivity mainActivity;
    /**
     * Slots Btn1..Btn40 from the layout. They stay null until bindButtons runs, so there is room
     * for at most forty apps.
     */
    Button btn,btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11,btn12,btn13,btn14,btn15,btn16,btn17,btn18,btn19,btn20,
            btn21,btn22,btn23,btn24,btn25,btn26,btn27,btn28,btn29,btn30,btn31,btn32,btn33,btn34,btn35,btn36,btn37,btn38,btn39,
            btn40;
    TextView tv,tv_slogan;
    PackageManager pm;
    List<AppInfo> appInfoList;
    SharedPreferences share,backImgData;
    SharedPreferences.Editor editor,backImgEditor;
    Map<String, ?> map;
    ImageView backImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        mainActivity = this;




        tv =findViewById(R.id.textView);
        btn = findViewById(R.id.btn);
        pm = this.getPackageManager();
        tv_slogan = findViewById(R.id.sloganTextView);
        backImg = findViewById(R.id.mainBackImg);

        // num is 0..99. Each of the first ten slogans covers 9 values and the eleventh covers
        // 90..95, leaving 96..99 (4 in 100) for the last one. For example, num=57 falls in 54..62
        // and picks the seventh slogan.
        int num = (int)(Math.random()*100);
        if(num<9){
            tv_slogan.setText("追求源于热爱，极致源于梦想");
        }
        else if(num>=9 && num<18){
            tv_slogan.setText("永远相信美好的事情即将发生");
        }
        else if( num>=18 && num<27){
            tv_slogan.setText("为发烧而生");
        }
        else if( num>=27 && num<36){
            tv_slogan.setText("因梦想而立");
        }
        else if( num>=36 && num<45){
            tv_slogan.setText("天生骄傲");
        }
        else if( num>=45 && num<54){
            tv_slogan.setText("放下手机，陪陪电脑");
        }
        else if( num>=54 && num<63){
            tv_slogan.setText("Think Different");
        }
        else if( num>=63 && num<72){
            tv_slogan.setText("科技以人为本");
        }
        else if( num>=72 && num<81){
            tv_slogan.setText("不将就");
        }
        else if( num>=81 && num<90){
            tv_slogan.setText("让热爱，更澎湃");
        }
        else if( num>=90 && num<96){
            tv_slogan.setText("人，己，行业");
        }
        else{
            tv_slogan.setText("码蚁是个菜鸡");
        }

        share = getSharedPreferences("data", MODE_PRIVATE);
        editor = share.edit();

        backImgData = getSharedPreferences("backImg",MODE_PRIVATE);
        backImgEditor = backImgData.edit();

        ContentResolver resolver = getContentResolver();
        // When the decode yields no bitmap, the image is treated as gone: the view is tinted white
        // and "ImgUri" is removed and committed, so later launches no longer try it. An
        // IOException is only printed, and the layout's default image stays.
        try (InputStream in = resolver.openInputStream(Uri.parse(backImgData.getString("ImgUri","")))) {
            Bitmap cacheImg = BitmapFactory.decodeStream(in);
            if(cacheImg==null){
                Toast.makeText(this, "背景图片已删除", Toast.LENGTH_SHORT).show();
                backImg.setColorFilter(Color.WHITE);
                backImgEditor.remove("ImgUri");
                backImgEditor.commit();
            }else{
                backImg.setImageBitmap(cacheImg);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        appInfoList = new ArrayList<AppInfo>();
        share.getString("","");
        // getAll reads the "data" file through the given context and does not use the preferences
        // argument. Each key is a package name.
        map = MainActivity.getAll(share, MainActivity.this);
        Iterator iter = map.entrySet().iterator();

        // With no stored packages the list stays empty, so initButtons later hides all forty
        // buttons.
        if(map.isEmpty()){//如果为空
            tv.setText("暂未添加应用\n\n请点击右上角选项添加");

        }
        else{
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Log.e("【Map】", String.valueOf(entry.getKey()));

                String packageName = String.valueOf(entry.getKey());

                AppInfo info = new AppInfo();
                // Placeholder that draws nothing. It is replaced by the real icon when the package
                // lookup succeeds.
                Drawable drawable = new Drawable() {
                    @Override
                    public void draw(@NonNull Canvas canvas) {
                        // do nothing
                    }

                    @Override
                    public void setAlpha(int alpha) {
                        // do nothing
                    }

                    @Override
                    public void setColorFilter(@Nullable ColorFilter colorFilter) {
                        // do nothing
                    }

                    @Override
                    public int getOpacity() {
                        return PixelFormat.UNKNOWN;
                    }
                };



                try {
                    // Both the icon and the label come from the same ApplicationInfo lookup. If
                    // the package is not installed, the exception skips both assignments, so
                    // appName is not set here.
                    drawable = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
                    info.appName = (String)pm.getApplicationInfo(packageName,0).loadLabel(pm);

                    if(TextUtils.isEmpty(info.appName)){
                        Log.e("【Main】判断应用是否为空=>",packageName);
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                info.packageName = packageName;
                info.icon_drawable = drawable;

                Log.e("【Main】", "成功添加"+info.appName+"  "+info.packageName);
                // Entries for missing packages or blank labels are removed from "data" and
                // committed at once, so the stored list heals itself. Only apps with a label reach
                // appInfoList, and the list keeps the map's iteration order.
                if(TextUtils.isEmpty(info.appName)){
                    Log.e("【Main】判断应用是否为空=>是=>",packageName);
                    editor.remove(packageName);
                    editor.commit();
                } else{
                    Log.e("【Main】判断应用是否为空=>否=>",packageName);
                    appInfoList.add(info);
                }



            }
        }
        Log.e("【Main_appInfoList】",""+appInfoList.size());

        // bindButtons must run first, because initButtons reads the btn1..btn40 fields it assigns.
        bindButtons();
        initButtons(appInfoList);

        // The top button opens MoreActivity. It uses its own listener, not this activity's
        // onClick.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,MoreActivity.class));
            }
        });

    }

    public static Map<String, ?> getAll(SharedPreferences preferences, Context context) {

        return context.getSharedPreferences("data", MODE_PRIVATE).getAll();
    }


    /**
     * Finds the launcher activity by scanning every MAIN/LAUNCHER activity on the device and
     * taking the first whose package matches. Returns silently when the package has none.
     */
    public void openApp(String packageName){
        PackageManager pm = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK with RESET_TASK_IF_NEEDED starts the app the way a home screen does, bringing
        // an existing task forward instead of stacking a copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        String cName = null;
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES); // 筛选出与MAIN和LAUNCH匹配的Activity列表
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                cName = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(cName)) {
            return;
        }
        // The matched class is set explicitly, so the start targets that one activity rather than
        // a chooser.
        intent.setComponent(new ComponentName(packageName, cName));
        startActivity(intent);
    }

    /**
     * Launches through the package's own launch intent. Does nothing when the package has no
     * launchable activity.
     */
    public void openAppLowerSDK(String packageName){
        //低版本sdk打开应用方法
        Intent intent = this.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // The launch intent already names the activity. Its class is kept, and the action,
        // category and flags are set to match openApp.
        String className = intent.getComponent().getClassName();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(new ComponentName(packageName,className));
        startActivity(intent);
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap. Both intrinsic
     * dimensions must be positive for createBitmap to accept them.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {

        // Drawable 转换成 Bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // The bounds must be set to the full canvas before draw. Otherwise the drawable paints
        // into its current bounds, which may be empty.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public void bindButtons(){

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

    /**
     * Fills Btn1..Btn40 in order with each app's label and icon, hides the buttons left over and
     * makes this activity their click handler.
     */
    public void initButtons(List<AppInfo> appInfoList){
        // The array order fixes screen order: app i goes into Btn(i+1). For example, with 3 apps
        // Btn1..Btn3 are filled and Btn4..Btn40 are set GONE. Apps beyond the fortieth are not
        // shown.
        Button[] buttons = {btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn10,btn11,btn12,btn13,btn14,btn15,
                btn16,btn17,btn18,btn19,btn20,btn21,btn22,btn23,btn24,btn25,btn26,btn27,btn28,btn29,btn30,
                btn31,btn32,btn33,btn34,btn35,btn36,btn37,btn38,btn39,btn40};
        for (int i = 0; i < buttons.length; i++) {
            if (i < appInfoList.size()) {
                AppInfo info = appInfoList.get(i);
                buttons[i].setText(info.appName);
                // The tag carries the package name that onClick passes to openApp.
                buttons[i].setTag(info.packageName);
                // The icon is redrawn into a bitmap and placed above the label, sized by its
                // intrinsic bounds.
                buttons[i].setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(getResources(), getBitmapFromDrawable(info.icon_drawable)), null, null);
                buttons[i].setOnClickListener(this);
            } else {
                buttons[i].setVisibility(View.GONE);
            }
        }
    }



    @Override
    public void onClick(View v) {
        // Only filled buttons get this listener, so the tag is always a package name set by
        // initButtons.
        openApp((String) v.getTag());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Commits anything left pending on the "data" editor. The removals made in onCreate were
        // already committed there.
        editor.commit();
    }





}
