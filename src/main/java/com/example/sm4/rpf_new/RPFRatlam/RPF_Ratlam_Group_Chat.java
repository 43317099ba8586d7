/*
 * Runs a group chat screen that polls the server for the message list and posts text, audio and
 * image messages as the logged-in user. fetchChatList and refreshChatIfOnline call each other, so
 * one GET is in flight at a time while the static isActive flag is set and the device is online.
 * Outgoing content goes into the shared fields messageType and messageContent, then sendMessage
 * posts it through ApiClient. Picker and recorder results arrive in onActivityResult, which picks
 * its branch from the "MediaType" value saved in "UserData" preferences just before each picker is
 * launched. On first use a chain of five ShowcaseView hints walks through the screen, ending in a
 * stored "SVGroupChat" flag.
 */
package com.example.sm4.rpf_new.RPFRatlam;

import android.annotation.SuppressLint;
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

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFRatlam.adapter.GroupChatAdapter;
import com.example.sm4.rpf_new.RPFRatlam.model.GroupChatMessage;
import com.example.sm4.rpf_new.RPFRatlam.response.GroupChatResponse;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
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
 * The activity is passed to each ShowcaseView builder as its event listener, but its own four
 * listener methods are empty; each hint then attaches an anonymous listener that drives the next
 * step.
 */
public class RPF_Ratlam_Group_Chat
        extends AppCompatActivity
        implements OnShowcaseEventListener {
    /**
     * Fixed file at the root of external storage that the recorder writes to and onActivityResult
     * reads back, so each new recording overwrites the previous one.
     */
    private static final String recordedAudioPath =
            Environment.getExternalStorageDirectory().getPath() +
                    "/recorded_audio.wav";
    /**
     * Filled from settings.serviceBaseUrl in onCreate; fetchChatList appends the group chat method
     * to it, so it must be set before the first poll.
     */
    public static String baseUrl = "";
    /**
     * Static, so it is shared by every instance of this screen; refreshChatIfOnline starts no
     * request while it is false, which is how onStop and onBackPressed end the polling loop.
     */
    static boolean isActive = false;
    /**
     * True from the moment a fetch is issued until its reply or error arrives; refreshChatIfOnline
     * checks it so that a send or onRestart does not start a second concurrent fetch.
     */
    boolean isLoading = false;
    /**
     * Built once in onCreate and reused for every image preview; each image result rebinds its
     * buttons before showing it.
     */
    Dialog imageDialog;
    Toolbar toolbar;
    GroupChatResponse chatResponse;
    ShowcaseView showcaseView;
    /**
     * Written by getPathFromUri and read back on its return line.
     */
    int dataColumnIndex;
    ListView chatListView;
    EditText messageInput;
    ImageView sendButton;
    ImageView audioButton;
    ImageView imagesButton;
    ServiceUrls settings;
    /**
     * Working copy of the "OldCount" preference, the message count last shown; fetchChatList
     * reloads it from preferences on every reply rather than trusting this field.
     */
    int oldCount;
    List<GroupChatMessage> chatMessages;
    /**
     * Pending outgoing message; the text, audio and image paths overwrite both fields, and
     * sendMessage reads whatever they hold at the time of the call.
     */
    String messageType = "";
    String messageContent = "";

    /**
     * Only prepares the service URL holder and an empty list; views and preferences are not
     * touched until onCreate.
     */
    public RPF_Ratlam_Group_Chat() {
        new Handler();
        settings = new ServiceUrls();
        oldCount = 0;
        chatMessages = new ArrayList<>();
    }

    /**
     * Requests the group chat list. Every outcome ends in refreshChatIfOnline, which starts the
     * next request.
     */
    private void fetchChatList() {

        try {
            // Set before the request is built so that any refreshChatIfOnline arriving meanwhile
            // sees a fetch in progress and does nothing.
            isLoading = true;
            ANRequest.GetRequestBuilder jsonObjReq;

            // The URL is baseUrl plus the group chat method, so a poll made before onCreate
            // assigns baseUrl would request only the method path.
            jsonObjReq =
                    AndroidNetworking.get(baseUrl +
                            settings.getGroupChatMethod);
            // The tag lets requests be grouped or cancelled by name in the networking library;
            // IMMEDIATE priority places each poll ahead of queued lower-priority requests.
            jsonObjReq.setTag("test");
            jsonObjReq.setPriority(Priority.IMMEDIATE);
            jsonObjReq.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // isLoading must be cleared before refreshChatIfOnline, otherwise the guard
                    // there would refuse to start the next poll and polling would stop after the
                    // first error.
                    isLoading = false;
                    refreshChatIfOnline();
                    Log.d("Data", "" + anError);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Cleared first for the same reason as in onError, so every path below can
                    // chain the next poll.
                    isLoading = false;
                    try {
                        // Only this exact one-key reply counts as empty; it removes the adapter so
                        // the list shows nothing, and any other body goes to the Gson branch.
                        if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                            chatListView.setAdapter(null);
                        } else {

                            // The reply is serialized again and parsed into GroupChatResponse; its
                            // Table list replaces chatMessages outright rather than being merged.
                            chatResponse = new Gson().fromJson(response.toString(), GroupChatResponse.class);
                            chatMessages = chatResponse.getTable();
                            int current = chatMessages.size();
                            // This reads element 0, so an empty Table throws here. The catch below
                            // takes the exception, and refreshChatIfOnline at the end of this
                            // block is not reached; the catch schedules the next poll instead.
                            Log.d("Data", "" + chatMessages.get(0).getGroupChatId());
                            try {
                                // getInt throws ClassCastException when the key holds a non-int
                                // value, and the catch then treats the stored count as 0, which
                                // forces the list to redraw.
                                oldCount = getSharedPreferences("UserData", Context.MODE_PRIVATE).getInt("OldCount", 0);
                            } catch (Exception ex) {
                                oldCount = 0;
                            }
                            // The adapter is rebuilt only when the server count grows: stored 5
                            // and 7 received sets the adapter and stores 7; a later 7 leaves the
                            // list untouched; a smaller count such as 4 also leaves it and the
                            // stored 7 in place.
                            if (current > oldCount) {
                                chatListView.setAdapter(new GroupChatAdapter(RPF_Ratlam_Group_Chat.this, chatMessages));
                                SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                                editor.putInt("OldCount", current);
                                editor.commit();
                            }

                        }
                        refreshChatIfOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                        refreshChatIfOnline();
                    }

                }


            });

        } catch (Exception e) {
            // An exception while building the request also clears isLoading and chains a refresh,
            // so a setup failure retries instead of ending the loop.
            isLoading = false;
            refreshChatIfOnline();
            e.printStackTrace();
        }
    }

    /**
     * Posts the current messageType and messageContent as the logged-in user. On success it clears
     * the input, re-enables the send button and triggers a fetch unless one is already waiting for
     * its reply.
     */
    private void sendMessage() {
        try {
            // The sender id comes from "SuperUserID" in "LoginData" preferences, defaulting to an
            // empty string when no login has been stored.
            ApiClient.getInstance().Set_GroupChat(getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "").toString(), messageType, messageContent, new Callback<Object>() {

                @Override
                public void success(Object message, Response response) {
                    try {
                        // Both branches clear the input and re-enable the send button, so the
                        // reply text changes nothing that follows.
                        if (message.toString().equals("{ResponseMessage=Successfully Send}")) {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        } else {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        }
                        // Starts a fetch after a send unless one is already waiting, so the
                        // sender's message shows without waiting for the current poll cycle.
                        refreshChatIfOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The text path disabled the send button before sending, so failure turns it
                // back on too.
                @Override
                public void failure(RetrofitError error) {
                    sendButton.setEnabled(true);
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView; any cast or lookup failure is reported as a toast and leaves
     * the remaining fields null.
     */
    public void bindViews() {
        try {
            chatListView = (ListView)
                    findViewById(R.id.LV_Chat_List);
            messageInput = (EditText)
                    findViewById(R.id.ChatMSG);
            sendButton = (ImageView)
                    findViewById(R.id.btnSendMSG);
            audioButton = (ImageView)
                    findViewById(R.id.btnAudio);
            imagesButton = (ImageView)
                    findViewById(R.id.btnSendImages);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the choice in "MediaType" before launching the picker or camera, because
     * onActivityResult reads that preference to decide how to handle the result.
     */
    public void showImageSourceDialog() {
        CharSequence[] items = {"Select from gallery", "Capture new photo"};
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(DialogInterface dialog, int vsiwichCase) {
                switch (vsiwichCase) {
                    case 0:
                        Intent galleryIntent;
                        // commit writes synchronously, so the value is on disk before the picker
                        // activity is started.
                        SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                        editor.putString("MediaType", "ImageGallery");
                        editor.commit();
                        galleryIntent = new Intent(Intent.ACTION_PICK);
                        galleryIntent.setType("image/*");
                        // Request code 100; the ImageGallery branch of onActivityResult does not
                        // check the request code, only the result code.
                        startActivityForResult(galleryIntent, 100);
                        break;
                    case 1:
                        try {
                            SharedPreferences.Editor editor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor2.putString("MediaType", "ImageCapture");
                            editor2.commit();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 1 is the one the ImageCapture branch expects; if no
                            // camera app can handle the intent, the toast replaces the launch.
                            startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Whoops - your device doesn't support capturing images!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        });
        builder.create().show();
    }

    /**
     * Index 0 picks an existing audio file from the media store and index 1 records a new one;
     * either way "MediaType" is saved first for onActivityResult.
     */
    public void showAudioSourceDialog() {
        CharSequence[] items = {"Select from gallery", "Record new Audio"};
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(DialogInterface dialog, int vsiwichCase) {
                switch (vsiwichCase) {
                    case 0:
                        SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                        editor.putString("MediaType", "AudioGallery");
                        editor.commit();
                        Intent audioIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        audioIntent.putExtra("mime_type", "audio/3gpp");
                        audioIntent.putExtra("duration", 3000);
                        // Request code 50 is what the AudioGallery branch checks before reading
                        // the chosen file.
                        startActivityForResult(audioIntent, 50);
                        break;
                    case 1:
                        try {
                            PermissionHelper.requestPermission(RPF_Ratlam_Group_Chat.this, android.Manifest.permission.RECORD_AUDIO);
                            PermissionHelper.requestPermission(RPF_Ratlam_Group_Chat.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
                            PermissionHelper.requestPermission(RPF_Ratlam_Group_Chat.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            SharedPreferences.Editor editor2 = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
                            editor2.putString("MediaType", "AudioCapture");
                            editor2.commit();
                            // Recorder output goes to recordedAudioPath, from where the
                            // AudioCapture branch reads it once the recorder returns.
                            AndroidAudioRecorder recorder = AndroidAudioRecorder.with(RPF_Ratlam_Group_Chat.this);
                            recorder.setFilePath(recordedAudioPath);
                            recorder.setColor(ContextCompat.getColor(RPF_Ratlam_Group_Chat.this, R.color.colorPrimary));
                            // Request code 0 is the value the AudioCapture branch of
                            // onActivityResult requires.
                            recorder.setRequestCode(0);
                            recorder.setSource(AudioSource.MIC);
                            recorder.setChannel(AudioChannel.STEREO);
                            recorder.setSampleRate(AudioSampleRate.HZ_48000);
                            // With auto start off the recorder screen opens idle and the user
                            // starts recording there; the display is kept on during recording.
                            recorder.setAutoStart(false);
                            recorder.setKeepDisplayOn(true);
                            recorder.record();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    getApplicationContext(),
                                    e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;


                }
            }
        });
        builder.create().show();
    }

    /**
     * Last hint in the tutorial chain, pointing at the audio button; only its hide handler records
     * that the tutorial has been seen.
     */
    void showSendAudioTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ViewTarget target = new ViewTarget(R.id.btnAudio, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        // Saving "SVGroupChat" as "True" is what stops onCreate from showing the chain again;
        // closing an earlier hint before this one stores nothing.
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                SharedPreferences.Editor editor =
                        getSharedPreferences("UserData",
                                Context.MODE_PRIVATE).edit();
                editor.putString("SVGroupChat", "True");
                editor.commit();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Second hint, on the message input; hiding it opens the send button hint.
     */
    void showTextTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This hint and the chat list hint place their end button at the bottom right of the
        // overlay, while the other three use the default position.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.ChatMSG, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showSendButtonTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * First hint in the chain, started from onCreate; the order that follows is chat list, input,
     * send button, image button, audio button.
     */
    void showChatListTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LV_Chat_List, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showTextTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });

    }

    /**
     * Fourth hint, on the image button; hiding it opens the audio hint.
     */
    void showSendImageTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ViewTarget target = new ViewTarget(R.id.btnSendImages, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showSendAudioTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }


    /**
     * Third hint, on the send button; hiding it opens the image button hint.
     */
    void showSendButtonTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ViewTarget target = new ViewTarget(R.id.btnSendMSG, this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(this);
        showcaseBuilder.withMaterialShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_ratlam_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewDidHide(ShowcaseView view) {
                showSendImageTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView view) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }


    /**
     * Empty because each hint replaces this listener with its own anonymous one.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView view) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView view) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView view) {

    }

    /**
     * Queries the single DATA column for the URI and returns its value in the first row, the file
     * path that the AudioGallery branch then opens directly.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = managedQuery(uri, projection, null, null, null);
            // getColumnIndexOrThrow throws when the column is absent, which the catch below logs.
            dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reads from the row moveToFirst selected; an empty cursor has no such row.
        return cursor.getString(dataColumnIndex);
    }

    // Each finished fetch calls back here, so the chat list keeps polling while the screen is active.
    // While a fetch waits for its reply, a send or a return to the screen starts no second one.
    public void refreshChatIfOnline() {
        if (isActive && !isLoading && new NetworkChecker(getApplicationContext()).isConnected()) {
            fetchChatList();
        }
    }

    /**
     * Branches on the saved "MediaType" first and on request and result codes second, so a result
     * only takes effect when it matches the most recently chosen source.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each audio branch sends as soon as its data is encoded; each image branch instead opens
        // imageDialog and sends only when its Send button is pressed.
        if (getSharedPreferences("UserData",
                Context.MODE_PRIVATE).getString("MediaType",
                "").equals("AudioCapture")) {
            // Only the recorder's request code 0 is accepted while the saved type is AudioCapture.
            if (requestCode == 0) {
                if (resultCode ==
                        Activity.RESULT_OK) {
                    File recodingFile =
                            new File(recordedAudioPath);
                    try {
                        ByteArrayOutputStream byteArrayOutputStream =
                                new ByteArrayOutputStream();
                        // Copies the whole file into memory in 1024-byte reads, writing only the
                        // count each read returns, so the last partial chunk is not padded.
                        FileInputStream fin = new FileInputStream(recodingFile);
                        int i = -1;
                        byte[] buffer = new byte[1024];
                        while (-1 != (i = fin.read(buffer))) {
                            byteArrayOutputStream.write(buffer, 0, i);
                        }
                        fin.close();
                        // Base64 turns every 3 bytes into 4 characters, so a 30,000-byte recording
                        // becomes 40,000 characters, and DEFAULT adds line breaks on top of that.
                        messageContent = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        messageType = "Audio";
                        NetworkChecker checker = new NetworkChecker(getApplicationContext());
                        // Offline, the encoded audio stays in messageContent and nothing is sent
                        // or reported.
                        if (checker.isConnected()) {
                            sendMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode ==
                        Activity.RESULT_CANCELED) {
                    Toast.makeText(this,
                            "Audio was not recorded", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (getSharedPreferences("UserData",
                Context.MODE_PRIVATE).getString("MediaType",
                "").equals("AudioGallery")) {
            if (resultCode == Activity.RESULT_OK) {
                // Request code 50 matches the audio picker launched from showAudioSourceDialog.
                if (requestCode == 50) {
                    try {
                    final Uri uriSound = data.getData();
                    // The picker returns a content URI; getPathFromUri resolves it to a file path
                    // so the file can be read with FileInputStream.
                    String filePath = getPathFromUri(uriSound);
                    File recodingFile =
                            new File(filePath);
                        ByteArrayOutputStream byteArrayOutputStream =
                                new ByteArrayOutputStream();
                        FileInputStream fin = new FileInputStream(recodingFile);
                        int i = -1;
                        byte[] buffer = new byte[1024];
                        while (-1 != (i = fin.read(buffer))) {
                            byteArrayOutputStream.write(buffer, 0, i);
                        }
                        fin.close();
                        messageContent = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        messageType = "Audio";
                        NetworkChecker checker = new NetworkChecker(getApplicationContext());
                        if (checker.isConnected()) {
                            sendMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (getSharedPreferences("UserData",
                Context.MODE_PRIVATE).getString("MediaType",
                "").equals("ImageCapture")) {
            Bitmap capturedImage;
            if (resultCode ==
                    Activity.RESULT_OK) {
                // Request code 1 matches the camera intent launched from showImageSourceDialog.
                if (requestCode == 1) {
                    try {
                        // Without an output URI the camera app returns only a small bitmap in the
                        // "data" extra, and that bitmap is what gets sent.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        capturedImage = bitmap;
                        ByteArrayOutputStream byteArrayOutputStream =
                                new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        messageContent = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        messageType = "Image";

                        // The dialog's listeners are set again on every result, replacing those of
                        // the previous image, so Send always posts the latest encoding.
                        ImageView imageView = (ImageView) imageDialog.findViewById(R.id.viewImage);
                        Button sendButton = (Button) imageDialog.findViewById(R.id.btnSend);
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkChecker checker = new NetworkChecker(getApplicationContext());
                                if (checker.isConnected()) {
                                    sendMessage();
                                }
                                // The dialog closes even when offline, and the image stays in
                                // messageContent until another message overwrites it.
                                imageDialog.dismiss();

                            }
                        });

                        // Cancel and back only close the dialog; messageType and messageContent
                        // keep the image until the next text, audio or image replaces them.
                        Button sCancle = (Button) imageDialog.findViewById(R.id.btnCancle);
                        sCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageDialog.dismiss();
                            }
                        });


                        View backImage = imageDialog.findViewById(R.id.imgBack);
                        backImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageDialog.dismiss();
                            }
                        });
                        // The preview shows the same bitmap that was encoded for sending.
                        imageView.setImageBitmap(capturedImage);
                        imageDialog.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (getSharedPreferences("UserData",
                Context.MODE_PRIVATE).getString("MediaType",
                "").equals("ImageGallery")) {
            // Accepts any request code with RESULT_OK, since only the gallery picker records
            // ImageGallery.
            if (resultCode ==
                    Activity.RESULT_OK) {
                try {
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap image = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // Scaled to exactly 150 by 150 regardless of aspect ratio, so a 1200 by 800
                    // photo is squeezed horizontally before encoding.
                    Bitmap immageForSend = Bitmap.createScaledBitmap(image, 150, 150, true);
                    ByteArrayOutputStream byteArrayOutputStream =
                            new ByteArrayOutputStream();
                    // JPEG at quality 100 keeps compression loss minimal for the 150-pixel copy.
                    immageForSend.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    messageContent = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    messageType = "Image";

                    ImageView imageView = (ImageView) imageDialog.findViewById(R.id.viewImage);
                    Button sendButton = (Button) imageDialog.findViewById(R.id.btnSend);
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NetworkChecker checker = new NetworkChecker(getApplicationContext());
                            if (checker.isConnected()) {
                                sendMessage();
                            }
                            imageDialog.dismiss();

                        }
                    });

                    Button sCancle = (Button) imageDialog.findViewById(R.id.btnCancle);
                    sCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });


                    View backImage = imageDialog.findViewById(R.id.imgBack);
                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    // The preview shows the full decoded image, while the message carries the 150
                    // by 150 copy.
                    imageView.setImageBitmap(image);
                    imageDialog.show();

                } catch (Exception fe) {
                    Log.v("error789", "" + fe.getMessage());
                }
            }
        }
    }

    /**
     * Clearing isActive before leaving ensures a fetch still in flight chains no further poll.
     */
    @Override
    public void onBackPressed() {
        isActive = false;
        Intent intent =
                new Intent(getApplicationContext(), RPF_Ratlam_DashboardActivity.class);
        // CLEAR_TOP closes any activities above an existing dashboard instance rather than
        // stacking a new one over this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * The order matters: views must be bound before listeners are set, baseUrl must be set and
     * isActive true before refreshChatIfOnline, or the first poll is skipped or misdirected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_ratlam_group_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Without this the first refreshChatIfOnline call below would do nothing.
        isActive = true;
        // Resetting the stored count to 0 guarantees that the first non-empty fetch after opening
        // the screen sets the adapter.
        SharedPreferences.Editor editor = getSharedPreferences("UserData", Context.MODE_PRIVATE).edit();
        editor.putInt("OldCount", 0);
        editor.commit();
        baseUrl = settings.serviceBaseUrl;
        // Created once with no title bar and reused for every image preview in onActivityResult.
        imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_ratlam_view_image_for_chatting_layout);
        // The listeners below dereference the fields this fills, so it must come first.
        bindViews();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. The button is disabled before the network check, and
                // enabled again when offline, because sendMessage is never called.
                if (messageInput.getText().length() != 0) {
                    messageType = "Text";
                    messageContent = messageInput.getText().toString();
                    sendButton.setEnabled(false);

                    NetworkChecker checker = new NetworkChecker(getApplicationContext());
                    if (checker.isConnected()) {
                        sendMessage();
                    } else {
                        sendButton.setEnabled(true);
                    }
                }
            }
        });
        imagesButton.setOnClickListener(new View.OnClickListener() {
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
        // Starts the polling loop; when offline nothing starts, and polling begins only after a
        // successful send or onRestart.
        refreshChatIfOnline();
        // Runs the tutorial chain until its last hint has been hidden once and "SVGroupChat" is
        // stored.
        if (!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("SVGroupChat", "").equals("True")) {
            showChatListTutorial();
        }
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it also stops polling and returns to
     * the dashboard.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onStop cleared isActive, so it is set again here and the poll loop restarted when the screen
     * returns.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isActive = true;
        refreshChatIfOnline();
    }

    /**
     * Stops the loop: a reply already in flight still lands, but its refreshChatIfOnline call
     * starts no new fetch.
     */
    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    /**
     * The bundle filled by super is emptied straight afterwards, so a recreated activity receives
     * no saved view state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }
}
