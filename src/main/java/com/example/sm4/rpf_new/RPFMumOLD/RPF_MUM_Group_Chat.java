/*
 * Runs a group chat screen that polls a server for messages, shows them in a list and sends text,
 * image and audio messages. loadChats fetches the chat and hands control to refreshChats, which
 * starts the next fetch while the screen is open, no fetch is pending and the network is up. The
 * list is redrawn only when the message count beats the count stored under "OldCount". A send
 * stores its kind and body in messageType and messageContent and then calls sendMessage. Picked or
 * captured media come back through onActivityResult, which uses the stored "MediaType" string to
 * choose its branch. On first visit, five ShowcaseView steps run one after another.
 */
package com.example.sm4.rpf_new.RPFMumOLD;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.amlcurran.showcaseview.ShowcaseView;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFMumOLD.adapter.GroupChatAdapter;
import com.example.sm4.rpf_new.RPFMumOLD.model.GroupMessage;
import com.example.sm4.rpf_new.RPFMumOLD.response.GroupMessageResponse;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RPF_MUM_Group_Chat extends AppCompatActivity implements com.github.amlcurran.showcaseview.OnShowcaseEventListener {
    /**
     * Set from config.webServiceUrl in onCreate before the first poll; loadChats adds
     * groupChatMethod to it to build the request URL.
     */
    public static String baseUrl="";
    Toolbar toolbar;
    ListView chatList;
    EditText messageInput;
    ImageView sendButton;
    ImageView audioButton;
    ImageView imageButton;
    ShowcaseView showcaseView;
    /**
     * Static flag that gates refreshChats. onCreate and onRestart set it true; onStop and
     * onBackPressed set it false, which ends the polling loop at its next turn.
     */
    static boolean isChatOpen=false;
    /**
     * True from the start of a fetch until its reply or error arrives. refreshChats checks it so
     * that two polls never overlap.
     */
    boolean isLoading=false;
    /**
     * Holds the last parsed reply; its table becomes the messages list.
     */
    GroupMessageResponse chatResponse;
    /**
     * Replaced by each parsed reply, so it always holds the whole chat the server last sent, not
     * just new messages.
     */
    List<GroupMessage> messages;
    /**
     * Kind of the pending message: "Text", "Image" or "Audio". It is set just before each
     * sendMessage call, which reads it.
     */
    String messageType="";
    /**
     * Body of the pending message: the typed text, or the Base64 text of an image or audio file.
     */
    String messageContent="";
    /**
     * Built once in onCreate and reused to preview every picked or captured image before it is
     * sent.
     */
    Dialog imageDialog;
    /**
     * Written by getPathFromUri and read on its return line.
     */
    int columnIndex;
    /**
     * Source of both the base web service URL and the chat method path.
     */
    ServerUrls config=new ServerUrls();
    /**
     * Message count last drawn, read back from the "OldCount" preference on each successful poll.
     */
    int previousCount=0;
    /**
     * The recorder writes its WAV file here, and the AudioCapture branch of onActivityResult reads
     * it back. The path is worked out once, when the class loads.
     */
    private static final String audioFilePath = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";

    public  RPF_MUM_Group_Chat()
    {
        final Handler handler = new Handler();
        // Starts as an empty list so that messages is never null before the first reply.
        messages = new ArrayList<>();
    }
    /**
     * Makes one GET for the whole chat. Every path through it, whether reply, error or thrown
     * exception, clears isLoading and calls refreshChats. That pairing keeps the poll loop going.
     */
    private void loadChats()
    {
        try {
            isLoading=true;
            // baseUrl must already be set, which onCreate does, or the request goes to the bare
            // method path.
            com.androidnetworking.common.ANRequest.GetRequestBuilder req=com.androidnetworking.AndroidNetworking.get(baseUrl+config.groupChatMethod);
            req.setTag("test");
            // IMMEDIATE priority asks the networking library to run this request ahead of
            // lower-priority queued ones.
            req.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            req.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // Cleared first so that the refreshChats call at the end of this handler can
                    // start the next poll.
                    isLoading=false;
                    try {
                        // The empty result is matched by exact JSON text. Any other body is parsed
                        // by Gson, and a parse failure ends in the catch below, which schedules the
                        // next poll.
                        if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")){

                            // Removing the adapter empties the visible list.
                            chatList.setAdapter(null);

                        }
                        else {
                            // Gson maps the reply onto GroupMessageResponse; a field-name mismatch
                            // leaves that field null, not an error.
                            chatResponse=new Gson().fromJson(response.toString(),GroupMessageResponse.class);
                            messages=chatResponse.getTable();
                            // Example: a reply with 7 messages gives newCount 7.
                            int newCount=messages.size();
                            // An empty table makes get(0) throw, and the catch below schedules the
                            // next poll.
                            Log.d("Data",""+messages.get(0).getGroupChatId());
                            try{
                                SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);
                                // onCreate resets this key to 0, so the first good poll after
                                // opening the screen always draws the list.
                                previousCount=sharedPreferences.getInt("OldCount",0);
                            }
                            catch (Exception e){
                                previousCount=0;
                            }
                            // Example: with a stored count of 5 and a new count of 7, the list is
                            // rebuilt and 7 is stored. A following poll of 7 draws nothing. If the
                            // server later returns 6, the list is not redrawn and 7 stays stored.
                            if(newCount>previousCount)
                            {
                                // Builds a new adapter over the full list each time instead of
                                // appending, so scroll position may reset on each redraw.
                                chatList.setAdapter(new GroupChatAdapter(RPF_MUM_Group_Chat.this,messages));
                                SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putInt("OldCount",newCount);
                                // commit writes to disk synchronously, so the next poll reads the
                                // updated count.
                                editor.commit();
                            }
                        }
                        // Starts the next poll right away with no delay. The loop runs as fast as
                        // replies come back until the screen closes or the network check fails.
                        refreshChats();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        refreshChats();
                    }
                }
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    isLoading=false;
                    // An error also keeps the loop going, so a failing server is retried at once.
                    refreshChats();
                    Log.d("Data",""+anError);
                }
            });
        }
        catch (Exception e)
        {
            // Reached if building or queueing the request throws before any callback runs.
            isLoading=false;
            refreshChats();
            e.printStackTrace();
        }
    }
    /**
     * Posts messageType and messageContent under the "SuperUserID" from the "LoginData"
     * preferences, or an empty string if that key is absent. Callers must set both fields first.
     */
    private void sendMessage()
    {
        try {
            final SharedPreferences loginDetails=getSharedPreferences("LoginData",Context.MODE_PRIVATE);
            // Retrofit calls the success or failure callback once the request ends.
            ApiClient.createApi().Set_GroupChat(loginDetails.getString("SuperUserID", "").toString(),(messageType),(messageContent),new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {

                    try {
                        // The reply object is compared by its map-style toString form. Both
                        // branches act the same way: whatever the success body says, the box is
                        // cleared, send is re-enabled and a poll is asked for.
                        if (o.toString().equals("{ResponseMessage=Successfully Send}")) {
                            // This also runs after image and audio sends, so any text typed
                            // meanwhile is lost.
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                            // Does nothing while a poll is pending; the new message then shows up
                            // on a later poll.
                            refreshChats();
                        } else {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                            refreshChats();
                        }
                    }
                    catch (Exception e)
                    {
                        // If this handler throws, the send button stays disabled.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The send button is enabled again, and the typed text stays in the box.
                    sendButton.setEnabled(true);
                    error.printStackTrace();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Must run after setContentView, since findViewById looks in the current layout; onCreate
     * calls it before setting the click listeners.
     */
    public void bindViews()
    {
        try {
            chatList = (ListView) findViewById(R.id.LV_Chat_List);
            messageInput = (EditText) findViewById(R.id.ChatMSG);
            sendButton = (ImageView) findViewById(R.id.btnSendMSG);
            audioButton = (ImageView) findViewById(R.id.btnAudio);
            imageButton = (ImageView) findViewById(R.id.btnSendImages);
        }
        catch (Exception e)
        {
            // The exception text is shown as a toast, and any view not yet found stays null.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Option 0 opens the gallery with request code 100; option 1 opens the camera with request
     * code 1. MediaType is saved before each launch because onActivityResult picks its branch from
     * that value.
     */
    public void showImageSourceDialog()
    {
        CharSequence colors[] = new CharSequence[] {"Select from gallery", "Capture new photo"};
        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_MUM_Group_Chat.this);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0)
                {
                    SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("MediaType","ImageGallery");
                    editor.commit();
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Code 100 is not checked on return; the ImageGallery branch accepts any
                    // RESULT_OK.
                    startActivityForResult(intent, 100);
                }
                else if(which==1)
                {
                    try {
                        SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("MediaType","ImageCapture");
                        editor.commit();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 1);
                    } catch (ActivityNotFoundException anfe) {
                        Toast toast = Toast
                                .makeText(getApplicationContext(), "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });
        builder.create().show();
    }
    /**
     * Option 0 picks from the device's audio media with request code 50. Option 1 opens the
     * recorder screen with request code 0. Each path saves a MediaType value for onActivityResult.
     */
    public void showAudioSourceDialog()
    {
        CharSequence colors[] = new CharSequence[] {"Select from gallery", "Record new Audio"};
        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_MUM_Group_Chat.this);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0)
                {
                    SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString("MediaType","AudioGallery");
                    editor.commit();
                    Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    // These extras go to whatever picker app answers the intent; the shown code
                    // does not use them on return.
                    intent.putExtra("mime_type", "audio/3gpp");
                    intent.putExtra("duration",3000);
                    startActivityForResult(intent, 50);
                }
                else if(which==1)
                {
                    try
                    {
                        // The three permission requests go through PermissionUtils before the
                        // recorder opens.
                        PermissionUtils.requestPermission(RPF_MUM_Group_Chat.this, Manifest.permission.RECORD_AUDIO);
                        PermissionUtils.requestPermission(RPF_MUM_Group_Chat.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        PermissionUtils.requestPermission(RPF_MUM_Group_Chat.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("MediaType","AudioCapture");
                        editor.commit();
                        // Sets up the recorder to write a stereo 48 kHz WAV from the microphone to
                        // audioFilePath. The user starts the recording, and the screen stays on
                        // while it runs.
                        AndroidAudioRecorder recorder = AndroidAudioRecorder.with(RPF_MUM_Group_Chat.this);
                        recorder.setFilePath(audioFilePath);
                        recorder.setColor(ContextCompat.getColor(RPF_MUM_Group_Chat.this, R.color.colorPrimary));
                        // Request code 0 is the code the AudioCapture branch of onActivityResult
                        // checks.
                        recorder.setRequestCode(0);
                        recorder.setSource(cafe.adriel.androidaudiorecorder.model.AudioSource.MIC);
                        recorder.setChannel(cafe.adriel.androidaudiorecorder.model.AudioChannel.STEREO);
                        recorder.setSampleRate(cafe.adriel.androidaudiorecorder.model.AudioSampleRate.HZ_48000);
                        recorder.setAutoStart(false);
                        recorder.setKeepDisplayOn(true);
                        recorder.record();
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        builder.create().show();
    }
    /**
     * Last tutorial step, reached from showImageTutorial. Only this step saves "SVGroupChat" as
     * "True", so leaving partway through the chain shows the whole tutorial again next time.
     */
    void showAudioTutorial()
    {
        // These are layout params for the ShowcaseView, not the ShowcaseView itself.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnAudio, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Group_Chat.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        // Each step replaces the showcaseView field with its own view.
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        // Installed after build; its DidHide handler decides what happens when this step closes.
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // last step of the tutorial: don't show it again
                SharedPreferences shared = getSharedPreferences("UserData", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor=shared.edit();
                editor.putString("SVGroupChat","True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }
    /**
     * Second tutorial step, pointing at the message box; when it hides, it opens the send-button
     * step.
     */
    void showMessageTutorial()
    {
        // These are layout params for the ShowcaseView, not the ShowcaseView itself.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.ChatMSG, this);
        // Sets a new layout param entry which states that this rule should be applied.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Group_Chat.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showSendTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }
    /**
     * First tutorial step, shown from onCreate. The chain runs chat list, message box, send,
     * image, then audio, each step opened from the previous step's DidHide.
     */
    void showChatListTutorial()
    {
        // These are layout params for the ShowcaseView, not the ShowcaseView itself.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.LV_Chat_List, this);
        // Sets a new layout param entry which states that this rule should be applied.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Group_Chat.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showMessageTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }
    /**
     * Fourth step, pointing at the image button; when it hides, it opens the audio step.
     */
    void showImageTutorial()
    {
        // These are layout params for the ShowcaseView, not the ShowcaseView itself.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendImages, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Group_Chat.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showAudioTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });

    }
    /**
     * Third step, pointing at the send button; when it hides, it opens the image step.
     */
    void showSendTutorial()
    {
        // These are layout params for the ShowcaseView, not the ShowcaseView itself.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendMSG, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_MUM_Group_Chat.this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_mum_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showImageTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Looks up the file path for a content URI by reading the DATA column of the first row. The
     * AudioGallery branch uses it for audio URIs, because the Images DATA constant names the same
     * column every media table has.
     */
    public String getPathFromUri(Uri uri){

        Cursor cursor = null;

        try{
          String[] proj = { MediaStore.Images.Media.DATA };

            // managedQuery ties the cursor to the activity's lifecycle, so the activity closes it
            // rather than this method.
            cursor  = managedQuery(uri, proj, null, null, null);
            columnIndex = cursor

                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
           cursor.moveToFirst();


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // If the query threw, cursor is still null here and this line throws NullPointerException;
        // the AudioGallery caller's catch takes it.
        return cursor.getString(columnIndex);
    }

    // Reloads the chat; loadChats calls back here, so it keeps polling while the screen is open.
    // While a reload waits for its reply, a send or a return to the screen starts no second one.
    public void refreshChats()
    {
        // Both conditions matter: a closed screen ends the loop, and a pending fetch stops a
        // second one from starting.
        if( isChatOpen && !isLoading)
        {
            // When offline, no request starts and the loop stays stopped until something calls
            // refreshChats again, such as onRestart or a finished send.
            NetworkChecker networkChecker=new NetworkChecker(getApplicationContext());
            if(networkChecker.isConnected())
            {
                loadChats();
            }

        }
    }

    /**
     * The branch is chosen from the last saved MediaType, not from the request code alone. The
     * value stays stored after use, so it still steers later results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);

        if (sharedPreferences.getString("MediaType", "").equals("AudioCapture")) {
            if (requestCode == 0) {
                // A cancelled or failed recording with any other result code falls through
                // silently, except RESULT_CANCELED, which shows a toast.
                if (resultCode == RESULT_OK) {
                    try
                    {
                        File file=new File(audioFilePath);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        FileInputStream fis = new FileInputStream(file);
                        // Reads the whole file into memory in 1 KB chunks. Example: a 3,000-byte
                        // file reads as 1,024, 1,024 and 952 bytes.
                        byte[] buf = new byte[1024];
                        for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                            bos.write(buf, 0, readNum);
                        }
                        fis.close();
                        byte[] bytes = bos.toByteArray();
                        // Base64.DEFAULT adds a line break every 76 output characters. Example:
                        // 3,000 bytes become 4,000 characters plus those breaks.
                        messageContent= Base64.encodeToString(bytes, Base64.DEFAULT);
                        messageType="Audio";
                        // When offline, the audio is encoded but not sent, and no message is
                        // shown.
                        if(new NetworkChecker(getApplicationContext()).isConnected()){
                            sendMessage();
                        }
                    }
                    catch( Exception e)
                    {
                        e.printStackTrace();
                        String val=e.toString();
                        Toast.makeText(RPF_MUM_Group_Chat.this, val, Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // Oops! User has canceled the recording
                    String val="Audio was not recorded";
                    Toast.makeText(RPF_MUM_Group_Chat.this, val, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (sharedPreferences.getString("MediaType", "").equals("AudioGallery")) {
            // Both the result code and request code 50 must match.
            if ((resultCode == RESULT_OK) && (requestCode == 50)) {
                try
                {
                    Uri uri = data.getData();
                    // Throws on a failed path lookup; the catch below only logs it.
                    String path = getPathFromUri(uri);
                    File file=new File(path);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    FileInputStream fis = new FileInputStream(file);
                    byte[] buf = new byte[1024];
                    for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                        bos.write(buf, 0, readNum);
                    }
                    fis.close();
                    byte[] bytes = bos.toByteArray();
                    messageContent= Base64.encodeToString(bytes, Base64.DEFAULT);
                    messageType="Audio";
                    NetworkChecker networkChecker=new NetworkChecker(getApplicationContext());
                    if(networkChecker.isConnected())
                    {
                        sendMessage();
                    }
                }
                catch( Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else if (sharedPreferences.getString("MediaType", "").equals("ImageCapture")) {
            // Both the result code and request code 1 must match.
            if ((resultCode == RESULT_OK) && (requestCode == 1)) {
                try {
                    // Without an output URI, the camera returns only a small thumbnail under the
                    // "data" extra.
                    Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    String image = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                    messageContent=image;
                    messageType="Image";
                    // The preview dialog's listeners are set again on each result, replacing the
                    // ones set before, so they always send the current messageContent.
                    final ImageView imageView = (ImageView)imageDialog.findViewById(R.id.viewImage);
                    Button btnSend= (Button) imageDialog.findViewById(R.id.btnSend);
                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(new NetworkChecker(getApplicationContext()).isConnected())
                            {
                                // Sends only if online; the dialog closes either way, so an
                                // offline send is dropped without a message.
                                sendMessage();
                            }
                            imageDialog.dismiss();
                        }
                    });
                    Button btnCancle= (Button) imageDialog.findViewById(R.id.btnCancle);
                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    View imgBack= imageDialog.findViewById(R.id.imgBack);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    // The preview shows the same thumbnail that was encoded.
                    imageView.setImageBitmap(thumbnail);
                    imageDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (sharedPreferences.getString("MediaType", "").equals("ImageGallery")) {
            // Only the result code is checked here, not the request code.
            if (resultCode == RESULT_OK) {
                try {
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    // Decodes the full-size image into memory before scaling.
                    final Bitmap originalImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // Forces 150 by 150 pixels whatever the aspect ratio. Example: a 1200 by 800
                    // photo is squeezed to a 150 by 150 square.
                    Bitmap bmp = Bitmap.createScaledBitmap(originalImage, 150,150, true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    String image = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    messageContent=image;
                    messageType="Image";
                    // The preview shows originalImage at full size, while the 150 by 150 JPEG is
                    // what gets sent.
                    final ImageView imageView = (ImageView)imageDialog.findViewById(R.id.viewImage);
                    Button btnSend= (Button) imageDialog.findViewById(R.id.btnSend);
                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(new NetworkChecker(getApplicationContext()).isConnected())
                            {
                                // Sending from the preview does not disable the main send button;
                                // sendMessage's success handler re-enables it anyway.
                                sendMessage();
                            }
                            imageDialog.dismiss();
                        }
                    });
                    Button btnCancle= (Button) imageDialog.findViewById(R.id.btnCancle);
                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    View imgBack= imageDialog.findViewById(R.id.imgBack);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    imageView.setImageBitmap(originalImage);
                    imageDialog.show();
                } catch (Exception e) {
                    // A failure here is only logged, with no toast.
                    Log.v("error789", "" + e.getMessage());
                }
            }
        }


    }

    /**
     * Stops the poll loop, opens the dashboard with CLEAR_TOP so that an existing dashboard
     * instance is reused and the activities above it close, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        // Cleared before leaving so that a pending fetch's callback cannot start another poll.
        isChatOpen = false;
        Intent intent = new Intent(getApplicationContext(), RPF_MUM_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Order matters here: the layout is set before bindViews, isChatOpen and baseUrl are set
     * before refreshChats, and the image dialog exists before any media result can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_mum_group_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isChatOpen = true;
        SharedPreferences sharedPreferences =getSharedPreferences("UserData",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        // Resets the drawn count so that the first poll after opening always fills the list.
        editor.putInt("OldCount",0);
        editor.commit();
        baseUrl=config.webServiceUrl;
        imageDialog=new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_mum_view_image_for_chatting_layout);
        bindViews();
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // An empty box does nothing; text that is only spaces is still sent.
                if (messageInput.getText().length() != 0) {
                    messageType = "Text";
                    messageContent = messageInput.getText().toString();
                    // Disabled before sending to block a second tap. The reply, or a missing
                    // network, enables it again.
                    sendButton.setEnabled(false);
                    NetworkChecker networkChecker=new NetworkChecker(getApplicationContext());
                    if(networkChecker.isConnected())
                    {
                        sendMessage();
                    } else {
                        // When offline, the button is re-enabled right away and the typed text
                        // stays in the box.
                        sendButton.setEnabled(true);
                    }
                }
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAudioSourceDialog();
            }
        });
        // Starts the poll loop; from here on, loadChats and refreshChats keep it going.
        refreshChats();
        // The tutorial runs until its last step saves "True" under "SVGroupChat".
        if(!sharedPreferences.getString("SVGroupChat","").equals("True"))
        {
            showChatListTutorial();
        }

    }

    /**
     * Turns the flag back on after onStop cleared it, then restarts polling, which had stopped at
     * its next turn.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isChatOpen = true;
        refreshChats();
    }

    /**
     * Clearing the flag lets a pending fetch finish but stops the loop when that fetch calls
     * refreshChats.
     */
    @Override
    protected void onStop() {
        isChatOpen = false;
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The toolbar's up arrow takes the same path as the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after super has filled it, so a recreated activity restores no saved
        // view state and starts fresh.
        outState.clear();
    }

    /**
     * The tutorial builders register the activity as a listener through these methods, but each
     * step then installs its own anonymous listener, and that one moves the tutorial on.
     */
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
}
