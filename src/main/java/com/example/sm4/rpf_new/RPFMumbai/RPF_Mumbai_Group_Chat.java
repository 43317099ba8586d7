/*
 * Shows a group chat fetched from a server and lets the user post text, a photo or an audio clip,
 * with media sent as Base64 text. onCreate starts a loop: loadChatIfOnline calls loadChatMessages,
 * whose reply or error calls loadChatIfOnline again, so the chat is re-fetched back to back while
 * the static active flag is set, no request is pending and the device is online. Each send path
 * fills the messageType and messageContent fields before calling sendMessage, which posts them and
 * triggers a reload. Media pickers store a "MediaType" value in the "UserData" preferences before
 * launching, and onActivityResult uses that value to choose how to read and encode the result. A
 * first-run tour chains five ShowcaseView steps and records completion in the same preferences.
 */
package com.example.sm4.rpf_new.RPFMumbai;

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
import com.example.sm4.rpf_new.RPFMumbai.adapter.GroupChatAdapter;
import com.example.sm4.rpf_new.RPFMumbai.model.GroupChatMessage;
import com.example.sm4.rpf_new.RPFMumbai.response.GroupChatResponse;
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

/**
 * Implements the showcase listener so the activity can be passed to each tour builder. Its own
 * callbacks are empty; the step-to-step chaining lives in the anonymous listeners set on each
 * ShowcaseView.
 */
public class RPF_Mumbai_Group_Chat extends AppCompatActivity implements com.github.amlcurran.showcaseview.OnShowcaseEventListener {

    /**
     * Static, so it is shared by every instance of this screen. It is set true in onCreate and
     * onRestart and false in onStop and onBackPressed, and loadChatIfOnline refuses to start a
     * load while it is false.
     */
    static boolean active = false;
    /**
     * True from the moment a chat request is built until its reply or error arrives. It stops a
     * send reply or onRestart from starting a second overlapping load.
     */
    boolean isLoading = false;

    ImageView sendMsgButton, audioButton, sendImagesButton;
    Toolbar toolbar;
    EditText messageInput;
    Dialog imageDialog;
    GroupChatResponse groupChatResponse;
    /**
     * A fixed file at the external storage root. The recorder writes to it and the AudioCapture
     * branch of onActivityResult reads it back, so each new recording replaces the previous one.
     */
    private final static String recordedAudioPath = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
    /**
     * Supplies serviceUrl, copied into baseUrl in onCreate, and getGroupChatMethod, appended to it
     * for the chat request.
     */
    AppUrls config = new AppUrls();
    /**
     * Replaced by the server's table on each successful load, and handed to a new GroupChatAdapter
     * when the count grows.
     */
    List<GroupChatMessage> chatMessages;
    /**
     * The pending outgoing message. sendMessage reads both fields at call time, so each send path
     * must set them first; they keep their values until the next send path overwrites them.
     */
    String messageType="",messageContent="";
    /**
     * Static, and empty until onCreate assigns it. loadChatMessages builds its URL from it, so it
     * must be set before the first load.
     */
    public static String baseUrl = "";
    //Chatting
    ListView chatListView;
    /**
     * Count of messages shown when the adapter was last rebuilt. It is read from the "OldCount"
     * preference on each reply.
     */
    int savedCount=0;
    ShowcaseView showcaseView;
    /**
     * Written by getRealPathFromUri and read by the same call when it returns the path.
     */
    int dataColumnIndex;

    /**
     * Starts chatMessages as an empty list, so the field is non-null before the first load
     * replaces it.
     */
    public RPF_Mumbai_Group_Chat() {
        new Handler();
        this.chatMessages = new ArrayList<>();
    }
    /**
     * Fetches the whole chat as a JSON object with AndroidNetworking. Every path out of the reply,
     * the error callback and the outer catch calls loadChatIfOnline, so one call keeps the polling
     * chain going. The chain stops once active is false or the network check fails.
     */
    private void loadChatMessages(){
        try {
            // Set before the request is built, so any loadChatIfOnline call made while this
            // request is pending does nothing.
            isLoading = true;
            final com.androidnetworking.common.ANRequest.GetRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.get(baseUrl + this.config.getGroupChatMethod);

            requestBuilder.setTag("test");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            final com.androidnetworking.common.ANRequest request = requestBuilder.build();
            request.getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    isLoading = false;
                    try {
                        // Compares the serialized reply as text against the server's empty-result
                        // body. The match depends on exact key order and spacing; any other shape
                        // goes to Gson.
                        if (jsonObject.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                            // Clearing the adapter empties the visible list when the server
                            // reports no messages.
                            RPF_Mumbai_Group_Chat.this.chatListView.setAdapter(null);
                        } else {
                            Gson gson_ob = new Gson();
                            // Gson maps the reply onto GroupChatResponse, whose table becomes the
                            // new message list.
                            RPF_Mumbai_Group_Chat.this.groupChatResponse = gson_ob.fromJson(jsonObject.toString(), GroupChatResponse.class);
                            RPF_Mumbai_Group_Chat.this.chatMessages= RPF_Mumbai_Group_Chat.this.groupChatResponse.getTable();
                            int newMessagesCount=RPF_Mumbai_Group_Chat.this.chatMessages.size();
                            Log.d("Data",""+RPF_Mumbai_Group_Chat.this.chatMessages.get(0).getGroupChatId());
                            try {
                                // Falls back to 0 if the preference cannot be read, so the adapter
                                // is then rebuilt for any non-empty reply.
                                SharedPreferences preferences = RPF_Mumbai_Group_Chat.this.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                                RPF_Mumbai_Group_Chat.this.savedCount = preferences.getInt("OldCount", 0);
                            } catch (Exception e) {
                                RPF_Mumbai_Group_Chat.this.savedCount = 0;
                            }
                            // Rebuilds the list only when the server returns more messages than
                            // last time. For example, with OldCount 5, a reply of 7 rows sets a
                            // new adapter and stores 7, a second reply of 7 changes nothing, and a
                            // reply of 6 also leaves the list as it was.
                            if (newMessagesCount > RPF_Mumbai_Group_Chat.this.savedCount) {
                                RPF_Mumbai_Group_Chat.this.chatListView.setAdapter(new GroupChatAdapter(RPF_Mumbai_Group_Chat.this, RPF_Mumbai_Group_Chat.this.chatMessages));
                                SharedPreferences.Editor editor = RPF_Mumbai_Group_Chat.this.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                editor.putInt("OldCount", newMessagesCount);
                                // commit writes synchronously, so the next poll, which starts
                                // immediately afterwards, reads the updated count.
                                editor.commit();
                            }
                        }
                        // Schedules the next fetch right away with no delay. Reloading stays
                        // continuous while the screen is active and online.
                        RPF_Mumbai_Group_Chat.this.loadChatIfOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or adapter failure still continues the polling chain, after the
                        // stack trace is printed.
                        RPF_Mumbai_Group_Chat.this.loadChatIfOnline();
                    }
                }

                @Override
                public void onError(com.androidnetworking.error.ANError requestError) {
                    // Clears the flag before re-polling, so a failed request is followed at once
                    // by a new attempt while online.
                    isLoading = false;
                    RPF_Mumbai_Group_Chat.this.loadChatIfOnline();
                    Log.d("Data",""+requestError);
                }
            });
        } catch (Exception e) {
            // Resets the flag before retrying, so a failure while building the request does not
            // leave loads blocked.
            isLoading = false;
            loadChatIfOnline();
            e.printStackTrace();
        }

    }
    /**
     * Posts the pending message through the Retrofit interface from RPFMumbaiApiFactory. The
     * sender is taken from "SuperUserID" in the "LoginData" preferences, or an empty string if it
     * is absent.
     */
    private void sendMessage(){
        try {
            SharedPreferences preferences = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
            String userId = preferences.getString("SuperUserID", "").toString();
            RPFMumbaiApiFactory.createApiInterface().Set_GroupChat(userId, messageType, messageContent,new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {
                        // The body arrives as an untyped Object, so the check is against its
                        // toString form. Both branches do the same thing: they clear the input and
                        // re-enable the send button. For image and audio sends this also wipes any
                        // text typed in the meantime.
                        if(o.toString().equals("{ResponseMessage=Successfully Send}")) {
                            messageInput.setText("");
                            sendMsgButton.setEnabled(true);
                        }
                        else {
                            messageInput.setText("");
                            sendMsgButton.setEnabled(true);
                        }
                        // Reloads so the new message appears. This only runs if no load is pending
                        // and the screen is active.
                        loadChatIfOnline();
                    }catch (Exception e){e.printStackTrace();}
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the typed text is kept and the button is re-enabled, so the user
                    // can press send again.
                    error.printStackTrace();
                    sendMsgButton.setEnabled(true);
                }
            });

        }
        catch (Exception e){e.printStackTrace();}
    }
    /**
     * Looks up the views that onCreate wires. It must run after setContentView; if a lookup fails,
     * the exception text is shown in a toast.
     */
    public void bindViews() {
        try {
            chatListView = findViewById(R.id.LV_Chat_List);
            messageInput = findViewById(R.id.ChatMSG);
            sendMsgButton = findViewById(R.id.btnSendMSG);
            audioButton = findViewById(R.id.btnAudio);
            sendImagesButton = (ImageView) findViewById(R.id.btnSendImages);
        }
        catch (Exception e){Toast.makeText(RPF_Mumbai_Group_Chat.this,e.toString(),Toast.LENGTH_SHORT ).show();}
    }
    /**
     * Two-choice dialog. Item 0 opens the gallery with request code 100, and item 1 opens the
     * camera with request code 1.
     */
    public void showImagePicker() {

        final CharSequence[] items = {
                "Select from gallery", "Capture new photo"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        // Stores the media kind with commit before launching the picker, so
                        // onActivityResult can read it when the result returns.
                        SharedPreferences.Editor galleryEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                        galleryEditor.putString("MediaType", "ImageGallery");
                        galleryEditor.commit();
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 100);
                        break;
                    case 1:
                        try {
                            SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor.putString("MediaType", "ImageCapture");
                            editor.commit();
                            // With no output URI extra, the camera returns only a small thumbnail
                            // Bitmap in the "data" extra. The ImageCapture branch reads that
                            // extra.
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, 1);
                        } catch (ActivityNotFoundException anfe) {
                            String errorMessage = "Whoops - your device doesn't support capturing images!";
                            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                }
            }
        });
        AlertDialog msgDialog = builder.create();
        msgDialog.show();
    }
    /**
     * Two-choice dialog. Item 0 picks a stored audio file with request code 50, and item 1 records
     * a new clip with request code 0.
     */
    public void showAudioPicker() {

        final CharSequence[] items = {
                "Select from gallery", "Record new Audio"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        SharedPreferences.Editor galleryEditor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                        galleryEditor.putString("MediaType", "AudioGallery");
                        galleryEditor.commit();
                        // Picks from the external audio media store. The result URI is later
                        // resolved to a file path by getRealPathFromUri.
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra("mime_type", "audio/3gpp");
                        intent.putExtra("duration",3000);
                        startActivityForResult(intent, 50);
                        break;
                    case 1:
                        try {
                                // Asks for the recording, location and storage permissions through
                                // PermissionHelper, then stores the media kind and starts the
                                // recorder.
                                PermissionHelper.requestPermission(RPF_Mumbai_Group_Chat.this,"android.permission.RECORD_AUDIO");
                                PermissionHelper.requestPermission(RPF_Mumbai_Group_Chat.this,"android.permission.ACCESS_FINE_LOCATION");
                                PermissionHelper.requestPermission(RPF_Mumbai_Group_Chat.this,"android.permission.WRITE_EXTERNAL_STORAGE");
                                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                editor.putString("MediaType", "AudioCapture");
                                editor.commit();
                                // Configures the recorder to write a 48 kHz stereo microphone
                                // recording to recordedAudioPath. Recording starts only when the
                                // user starts it, and the screen stays on while recording.
                                AndroidAudioRecorder recorder = AndroidAudioRecorder.with(RPF_Mumbai_Group_Chat.this);
                                recorder.setFilePath(recordedAudioPath);
                                recorder.setColor(ContextCompat.getColor(RPF_Mumbai_Group_Chat.this, R.color.colorPrimary));
                                // Request code checked in onActivityResult
                                recorder.setRequestCode(0);
                                recorder.setSource(cafe.adriel.androidaudiorecorder.model.AudioSource.MIC);
                                recorder.setChannel(cafe.adriel.androidaudiorecorder.model.AudioChannel.STEREO);
                                recorder.setSampleRate(cafe.adriel.androidaudiorecorder.model.AudioSampleRate.HZ_48000);
                                recorder.setAutoStart(false);
                                recorder.setKeepDisplayOn(true);
                                // Opens the recorder screen; its result comes back to
                                // onActivityResult with request code 0.
                                recorder.record();
                            }
                        catch (Exception e) {e.printStackTrace();
                            Toast.makeText(getApplicationContext(),e.toString(),Toast.LENGTH_SHORT ).show();
                        }
                        break;
                }
            }
        });
        AlertDialog msgDialog = builder.create();
        msgDialog.show();
    }
    //Showcase
    void showAudioShowcase(){
        // This is the fifth and last tour step. Its button params carry no rules, so the button
        // sits at the parent's top-left corner rather than at the bottom-right used by other
        // steps.
        RelativeLayout.LayoutParams buttonPosition = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnAudio, this);
        ShowcaseView.Builder builder= new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092a\u0915\u094b \u0917\u094d\u0930\u0941\u092a \u092e\u0947\u0902 \u0915\u094b\u092f \u0911\u0921\u093f\u092f\u094b \u092d\u0947\u091c\u0928\u093e \u0939\u0947 \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0915\u0947 \u0911\u0921\u093f\u092f\u094b \u0930\u0947\u0915\u0949\u0930\u094d\u0921 \u092d\u0940 \u0938\u0915\u0924\u0947 \u0939\u094b \u0914\u0930 \u0905\u092a\u0928\u0947 \u092e\u094b\u092c\u093e\u0907\u0932 \u092e\u0947\u0902 \u0938\u0947 \u092d\u0940 \u0938\u0947\u0932\u0947\u0915\u094d\u091f \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        // Each step overwrites this field, so it only ever holds the tour step built last.
        showcaseView = builder.build();
        showcaseView.setButtonPosition(buttonPosition);

        // The anonymous listener set after build carries the tour's behaviour for this step.
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Only this last step stores "SVGroupChat" as "True", so the tour is marked done
                // only after it runs to the end. If the user leaves midway, onCreate shows the
                // tour again next time.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                editor.putString("SVGroupChat", "True");
                editor.commit();
            }

        });
    }
    /**
     * This is the second tour step: it highlights the text input, and hiding it moves on to the
     * send step.
     */
    void showMessageShowcase(){
        RelativeLayout.LayoutParams buttonPosition = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonPosition.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonPosition.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.ChatMSG, this);
        ShowcaseView.Builder builder= new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092a\u0915\u094b \u092c\u094b \u092d\u0940 \u092e\u0948\u0938\u0947\u091c \u0932\u093f\u0916\u0928\u093e \u0939\u094b \u0924\u094b \u0906\u092a \u092f\u0939\u093e\u0901\u092a\u0947 \u0932\u093f\u0916 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        // Rebuilding replaces the previous step's view in the field. The earlier step has already
        // hidden by the time this runs from its hide callback.
        showcaseView = builder.build();
        showcaseView.setButtonPosition(buttonPosition);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendShowcase();
            }

        });
    }
    /**
     * This is the first tour step, started from onCreate: it highlights the chat list, and hiding
     * it moves on to the message step.
     */
    void showListShowcase(){
        RelativeLayout.LayoutParams buttonPosition = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonPosition.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonPosition.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.LV_Chat_List, this);
        ShowcaseView.Builder builder= new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0917\u094d\u0930\u0941\u092a \u092e\u0947\u0902 \u091c\u094b \u092d\u0940 \u092c\u093e\u0924 \u0939\u0941\u092f\u0940 \u0939\u094b\u0917\u0940 \u0935\u094b \u092f\u0939\u093e\u0901\u092a\u0947 \u0926\u093f\u0916\u093e\u092f \u0926\u0947\u0917\u0940|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(buttonPosition);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showMessageShowcase();
            }

        });
    }
    /**
     * This is the fourth tour step: it highlights the image button, and hiding it moves on to the
     * audio step.
     */
    void showImageShowcase(){
        RelativeLayout.LayoutParams buttonPosition = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendImages, this);
        ShowcaseView.Builder builder= new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u0906\u092a\u0915\u094b \u0917\u094d\u0930\u0941\u092a \u092e\u0947\u0902 \u0915\u094b\u092f \u092b\u094b\u091f\u094b \u092d\u0947\u091c\u0928\u093e \u0939\u0947 \u0924\u094b \u0907\u0938\u094d\u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u0915\u0947 \u092b\u094b\u091f\u094b \u0916\u0940\u0902\u091a \u092d\u0940 \u0938\u0915\u0924\u0947 \u0939\u094b \u0914\u0930 \u0905\u092a\u0928\u0947 \u092e\u094b\u092c\u093e\u0907\u0932 \u092e\u0947\u0902 \u0938\u0947 \u092d\u0940 \u0938\u0947\u0932\u0947\u0915\u094d\u091f \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u094b|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(buttonPosition);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAudioShowcase();
            }

        });
    }
    /**
     * This is the third tour step: it highlights the send button, and hiding it moves on to the
     * image step.
     */
    void showSendShowcase(){
        RelativeLayout.LayoutParams buttonPosition = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendMSG, this);
        ShowcaseView.Builder builder= new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("\u092e\u0948\u0938\u0947\u091c \u0932\u093f\u0916\u0928\u0947 \u0915\u0947 \u092c\u093e\u0926 \u0938\u0947\u0902\u0921 \u092a\u0947 \u0915\u094d\u0932\u093f\u0915 \u0915\u0930\u094b\u0917\u0947 \u0924\u094b \u092e\u0948\u0938\u0947\u091c \u0938\u0947\u0902\u0921 \u0939\u094b \u091c\u093e\u092f\u0947\u0917\u093e|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Mumbai_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_mumbai_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(buttonPosition);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showImageShowcase();
            }

        });
    }
    /**
     * Resolves a content URI to a file path by reading the first row of its media store DATA
     * column. Images.Media.DATA is the shared MediaColumns data column, so this lookup also serves
     * the audio URI passed from the AudioGallery branch.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            // managedQuery ties the cursor to the activity's lifecycle, so the cursor is not
            // closed here.
            cursor = managedQuery(contentUri, proj, null, null, null);
            dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        }
        catch(Exception e){e.printStackTrace();
        }
        return cursor.getString(dataColumnIndex);
    }
    /**
     * The activity's own listener callbacks, here and below, are left empty. Per-step behaviour is
     * set on each ShowcaseView instead.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    // Reloads the chat while the screen is active and the device is online
    // While a reload waits for its reply, a send or a return to the screen starts no second one.
    public void loadChatIfOnline() {
        if (RPF_Mumbai_Group_Chat.active && !isLoading) {
            // The network check runs on every pass. When it fails, the polling chain ends until
            // onRestart or a successful send calls this again.
            if(new NetworkChecker(RPF_Mumbai_Group_Chat.this.getApplicationContext()).isConnected()){
                loadChatMessages();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("MediaType", "").equals("AudioCapture")){
            switch (requestCode){
                case 0:
                {
                    if (resultCode == RESULT_OK) {
                        try{
                            // Reads the whole recording into memory in 1024-byte chunks before
                            // encoding it.
                            File sdAudioFile= new File(recordedAudioPath);
                            ByteArrayOutputStream audioBytes = new ByteArrayOutputStream();
                            try (FileInputStream inputStream = new FileInputStream(sdAudioFile)) {
                            int BUFFER_SIZE = 1024;
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len = 0;
                            while ((len = inputStream.read(buffer)) != -1) {
                                audioBytes.write(buffer, 0, len);
                            }
                            }
                            // The Base64 form is about four thirds of the file size. For example,
                            // 3000 bytes become 4000 characters, and Base64.DEFAULT also adds line
                            // breaks in the output.
                            this.messageContent= Base64.encodeToString(audioBytes.toByteArray(), Base64.DEFAULT);
                            this.messageType = "Audio";

                            // When offline, nothing is sent and no message is shown. The encoded
                            // clip stays in the fields until another send path overwrites them.
                            if (new NetworkChecker(RPF_Mumbai_Group_Chat.this.getApplicationContext()).isConnected()) {
                                this.sendMessage();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(RPF_Mumbai_Group_Chat.this,e.toString(),Toast.LENGTH_SHORT ).show();
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        // Shown when the user leaves the recorder without saving a clip.
                        Toast.makeText(RPF_Mumbai_Group_Chat.this,"Audio was not recorded",Toast.LENGTH_SHORT ).show();
                    }
                }
                break;
            }
        }
        else if(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("MediaType", "").equals("AudioGallery")){
            switch (requestCode){
                case 50:
                {
                    if (resultCode == RESULT_OK) {
                        try{
                        // Turns the picked URI into a file path, then reads and encodes the file
                        // the same way as a recording.
                        Uri audioSelectedImage = data.getData();
                        String path1=getRealPathFromUri(audioSelectedImage);
                        File sdAudioFile  = new File(path1);
                            ByteArrayOutputStream audioBytes = new ByteArrayOutputStream();
                            try (FileInputStream inputStream = new FileInputStream(sdAudioFile)) {
                            int BUFFER_SIZE = 1024;
                            byte[] buffer = new byte[BUFFER_SIZE];
                            int len = 0;
                            while ((len = inputStream.read(buffer)) != -1) {
                                audioBytes.write(buffer, 0, len);
                            }
                            }
                            this.messageContent= Base64.encodeToString(audioBytes.toByteArray(), Base64.DEFAULT);
                            this.messageType = "Audio";

                            if (new NetworkChecker(RPF_Mumbai_Group_Chat.this.getApplicationContext()).isConnected()) {
                                this.sendMessage();
                            }
                        }
                        catch (Exception e){
                            // Failures in this branch are only printed; the user gets no toast.
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
        else if(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("MediaType", "").equals("ImageCapture")) {
            switch (requestCode) {
                case 1: {
                    if (resultCode == RESULT_OK) {
                        try {
                            // The camera's thumbnail Bitmap from the "data" extra is the only
                            // image data used here.
                            Bundle extras = data.getExtras();
                            Bitmap imageBitmap = (Bitmap) extras.get("data");

                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] imageBytes = stream.toByteArray();
                            this.messageContent = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                            this.messageType = "Image";
                            // The preview dialog is built once in onCreate. Its three buttons get
                            // fresh listeners on every result, each replacing the one set for the
                            // previous image.
                            ImageView imageViewFor = (ImageView) imageDialog.findViewById(R.id.viewImage);
                            Button btnSend = (Button) imageDialog.findViewById(R.id.btnSend);
                            btnSend.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    if (new NetworkChecker(RPF_Mumbai_Group_Chat.this.getApplicationContext()).isConnected()) {
                                        sendMessage();
                                    }
                                    // The dialog closes after Send whether or not the device was
                                    // online.
                                    RPF_Mumbai_Group_Chat.this.imageDialog.dismiss();
                                }
                            });
                            Button btnCancle = (Button) imageDialog.findViewById(R.id.btnCancle);
                            btnCancle.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    imageDialog.dismiss();
                                }
                            });
                            View imgBack = imageDialog.findViewById(R.id.imgBack);
                            imgBack.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    imageDialog.dismiss();
                                }
                            });
                            imageViewFor.setImageBitmap(imageBitmap);
                            imageDialog.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
                break;
            }
        }
        else {
            // The gallery branch checks the result code but no request code.
            if(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("MediaType", "").equals("ImageGallery")){
                if (resultCode == RESULT_OK) {
                    try {
                        final Uri imageUri = data.getData();
                        final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                        final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();

                        // Scales to exactly 150 by 150 pixels whatever the source shape; a
                        // 3000×2000 photo is squeezed to a square. Only this small copy is encoded
                        // and sent.
                        Bitmap bitmap = Bitmap.createScaledBitmap(selectedImage, 150, 150, true);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] imageBytes = stream.toByteArray();
                        this.messageContent = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                        this.messageType = "Image";
                        ImageView imageViewFor = (ImageView) imageDialog.findViewById(R.id.viewImage);
                        Button btnSend = (Button) imageDialog.findViewById(R.id.btnSend);
                        btnSend.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                if (new NetworkChecker(RPF_Mumbai_Group_Chat.this.getApplicationContext()).isConnected()) {
                                    sendMessage();
                                }
                                RPF_Mumbai_Group_Chat.this.imageDialog.dismiss();
                            }
                        });
                        Button btnCancle = (Button) imageDialog.findViewById(R.id.btnCancle);
                        btnCancle.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                imageDialog.dismiss();
                            }
                        });
                        View imgBack = imageDialog.findViewById(R.id.imgBack);
                        imgBack.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                imageDialog.dismiss();
                            }
                        });
                        // The preview shows the full decoded image, not the 150×150 copy that Send
                        // posts.
                        imageViewFor.setImageBitmap(selectedImage);
                        imageDialog.show();

                    } catch (Exception e) {
                        Log.v("error789", "" + e.getMessage());
                    }
                }
            }
        }

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        RPF_Mumbai_Group_Chat.active = true;
        loadChatIfOnline();
    }

    @Override
    protected void onStop() {
        // Cleared before stopping, so a request still pending will finish but will not schedule
        // another.
        RPF_Mumbai_Group_Chat.active = false;
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Cleared before leaving, so no further reloads start. The user then goes to the dashboard
        // with CLEAR_TOP and this screen is finished.
        RPF_Mumbai_Group_Chat.active = false;
        Intent intent = new Intent(getApplicationContext(), RPF_Mumbai_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_mumbai_group_chat);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // As the app just started, set the active flag to true
        RPF_Mumbai_Group_Chat.active = true;
        SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        // Resetting the count to 0 means the first reply with at least one message builds the
        // adapter.
        editor.putInt("OldCount", 0);
        editor.commit();
        baseUrl=this.config.serviceUrl;
        // Built once here so onActivityResult can fill and show it for every picked or captured
        // image.
        imageDialog= new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_mumbai_view_image_for_chatting_layout);
        bindViews();


        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty input is ignored, and the button stays enabled.
                if (RPF_Mumbai_Group_Chat.this.messageInput.getText().length() != 0) {

                    RPF_Mumbai_Group_Chat.this.messageType = "Text";
                    RPF_Mumbai_Group_Chat.this.messageContent = RPF_Mumbai_Group_Chat.this.messageInput.getText().toString();
                    // The button stays disabled until the send request succeeds or fails. With no
                    // network it is enabled again at once.
                    sendMsgButton.setEnabled(false);
                    if (new NetworkChecker(RPF_Mumbai_Group_Chat.this.getApplicationContext()).isConnected()) {
                        sendMessage();
                    } else {
                        sendMsgButton.setEnabled(true);
                    }
                }
            }
        });
        sendImagesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RPF_Mumbai_Group_Chat.this.showImagePicker();
            }
        });
        audioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                RPF_Mumbai_Group_Chat.this.showAudioPicker();
            }
        });
        // Starts the polling chain; later loads come from the chain itself, from send replies and
        // from onRestart.
        loadChatIfOnline();

        SharedPreferences preferences = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String savedValue = preferences.getString("SVGroupChat", "");
        // The tour runs on every visit until its last step has stored "True".
        if(!savedValue.equals("True")){
            showListShowcase();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything the framework saved, including view state, so a
        // recreated screen starts from an empty bundle.
        outState.clear();
    }
}
