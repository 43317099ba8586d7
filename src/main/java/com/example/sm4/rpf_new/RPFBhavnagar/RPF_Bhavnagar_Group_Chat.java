/*
 * Runs a group chat screen that keeps fetching the full message table from a web service and posts
 * text, image or audio messages back to it. While the static isChatActive flag is set,
 * refreshChatIfActive starts loadChatMessages, and every reply or error of that fetch calls
 * refreshChatIfActive again, so requests run back to back until onStop or onBackPressed clears the
 * flag. Sending goes through the shared messageType and messageContent fields: the send button and
 * the camera, gallery and recorder results fill them, then sendMessage posts them and triggers a
 * fetch. Media results are routed by a "MediaType" string that the source dialogs write to the
 * "UserData" preferences before launching the picker, camera or recorder. Until the tour has been
 * completed once, a chain of five showcase overlays walks through the list, input, send, image and
 * audio controls.
 */
package com.example.sm4.rpf_new.RPFBhavnagar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.github.amlcurran.showcaseview.ShowcaseView;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFBhavnagar.adapter.MessageAdapter;
import com.example.sm4.rpf_new.RPFBhavnagar.model.GroupChatMessage;
import com.example.sm4.rpf_new.RPFBhavnagar.response.GroupChatResponse;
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
 * Implements the showcase listener interface so each tutorial builder can take the activity as a
 * listener; the activity's four callbacks are empty, and the tour's chaining lives in the
 * anonymous listeners set on each built view.
 */
public class RPF_Bhavnagar_Group_Chat extends AppCompatActivity implements com.github.amlcurran.showcaseview.OnShowcaseEventListener {

    /**
     * Supplies webServiceUrl, which onCreate copies into baseUrl, and groupChatMethod, which is
     * appended to that root for every fetch.
     */
    ApiConfig apiConfig;
    /**
     * Static, so it is shared by every instance of this activity: onCreate and onRestart set it,
     * onStop and onBackPressed clear it, and the polling loop ends at the first
     * refreshChatIfActive call that finds it false.
     */
    static boolean isChatActive;
    /**
     * True from the start of a fetch until its reply, its error or a failure while building it;
     * refreshChatIfActive checks it so that only one fetch is in flight and a second polling loop
     * is never started.
     */
    boolean isLoading = false;

    /**
     * Static and public; holds the service root that loadChatMessages prefixes to the method path,
     * and it is empty until onCreate sets it, which is why onCreate sets it before starting the
     * first fetch.
     */
    public static String baseUrl = "";

    /**
     * Preview dialog built once in onCreate and reused for both camera and gallery image results;
     * its buttons get fresh click listeners on every result, each replacing the previous one.
     */
    Dialog imageDialog;

    ListView chatList;
    EditText messageInput;
    ImageView sendButton, imagesButton, audioButton;
    /**
     * Written and then read back by getRealPathFromUri to pull the path out of the cursor.
     */
    int dataColumnIndex;
    /**
     * Holds the most recently built tutorial overlay; each show...Tutorial method overwrites it.
     */
    ShowcaseView showcaseView;

    /**
     * Copy of the "OldCount" preference read on each reply; the list is rebuilt only when the
     * fetched table is longer than this count.
     */
    int oldCount = 0;
    Toolbar toolbar;
    /**
     * Replaced wholesale by the table of each parsed reply, and handed to a new MessageAdapter
     * when the count grows.
     */
    List<GroupChatMessage> chatMessages = new ArrayList<>();
    /**
     * Payload that sendMessage posts: the type is "Text", "Image" or "Audio", and the content is
     * the typed text or a Base64 string of the media bytes. Each send path fills both before
     * calling sendMessage, so a send posts whatever was prepared last.
     */
    String messageType = "";
    String messageContent = "";
    /**
     * Last parsed reply; only its table is used.
     */
    GroupChatResponse chatResponse;

    public RPF_Bhavnagar_Group_Chat() {
        new Handler();
        // Created in the constructor so it already exists when onCreate copies webServiceUrl into
        // baseUrl.
        this.apiConfig = new ApiConfig();
        this.oldCount = 0;
        this.chatMessages = new ArrayList<>();
    }

    /**
     * Issues one GET for the whole chat table and decides in the callbacks whether to redraw the
     * list. Every exit path, success, error or a throw while building the request, clears
     * isLoading first and then calls refreshChatIfActive, which is what keeps the polling loop
     * going with no delay between requests.
     */
    private void loadChatMessages() {
        try {
            isLoading = true;
            ANRequest.GetRequestBuilder builder = AndroidNetworking.get(this.baseUrl + this.apiConfig.groupChatMethod);
            builder.setTag("test");
            builder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            builder.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                @Override
                public void onError(com.androidnetworking.error.ANError anError) {
                    // Cleared before the retry call, because refreshChatIfActive does nothing
                    // while a fetch is marked as in flight and the loop would end here.
                    isLoading = false;
                    RPF_Bhavnagar_Group_Chat.this.refreshChatIfActive();
                    Log.d("Data", "" + anError);
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Cleared first for the same reason as in onError: each refresh call below is
                    // skipped while this flag is true.
                    isLoading = false;
                    try {
                        // Compares the whole serialized object, so this branch is taken only when
                        // the reply holds exactly that one field and value; any other shape goes
                        // to Gson parsing. On that reply the list is emptied by removing its
                        // adapter.
                        if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                            chatList.setAdapter(null);
                        } else {
                            chatResponse = new Gson().fromJson(response.toString(), GroupChatResponse.class);
                            chatMessages = chatResponse.getTable();
                            int newCount = chatMessages.size();
                            Log.d("Data", "" + chatMessages.get(0).getGroupChatId());
                            try {
                                // The stored count, not the field, is the baseline, so it carries
                                // over from one reply to the next; onCreate resets it to 0 so the
                                // first non-empty reply always fills the list. A failed read falls
                                // back to 0.
                                oldCount = getSharedPreferences("UserData", MODE_PRIVATE).getInt("OldCount", 0);
                            } catch (Exception e) {
                                oldCount = 0;
                            }
                            // Example: a stored count of 5 and a reply of 7 rows rebuilds the
                            // adapter with all 7 and stores 7; a following reply of 7 rows changes
                            // nothing. A reply with fewer rows than stored leaves both the list
                            // and the count as they are.
                            if (newCount > oldCount) {
                                // A new adapter is set rather than the old one updated, so the
                                // whole list is redrawn from the fresh table.
                                chatList.setAdapter(new MessageAdapter(RPF_Bhavnagar_Group_Chat.this, chatMessages));
                                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor.putInt("OldCount", newCount);
                                // commit writes synchronously, so the count read on the next reply
                                // is already the new one.
                                editor.commit();
                            }
                        }
                        // Starts the next poll. If anything above throws, the catch starts it.
                        RPF_Bhavnagar_Group_Chat.this.refreshChatIfActive();
                    } catch (Exception e) {
                        e.printStackTrace();
                        RPF_Bhavnagar_Group_Chat.this.refreshChatIfActive();
                    }
                }
            });
        } catch (Exception e) {
            // A throw while building or queuing the request still resets the flag and retries
            // through refreshChatIfActive, which checks activity and network state again.
            isLoading = false;
            refreshChatIfActive();
            e.printStackTrace();
        }
    }

    /**
     * Posts messageType and messageContent for the user ID stored as "SuperUserID" in the
     * "LoginData" preferences, or an empty ID if none is stored. The send button is re-enabled on
     * both failure and success; only success triggers a fetch.
     */
    private void sendMessage() {
        try {
            SharedPreferences preferences = getSharedPreferences("LoginData", MODE_PRIVATE);
            ApiClient.createApi().Set_GroupChat(preferences.getString("SuperUserID", "").toString(), messageType, messageContent, new Callback<Object>() {
                @Override
                public void failure(RetrofitError retrofitError) {
                    // A failed post re-enables sending but keeps the typed text and starts no
                    // fetch.
                    sendButton.setEnabled(true);
                    retrofitError.printStackTrace();
                }

                @Override
                public void success(Object response, Response responseP) {
                    try {
                        // Both branches do the same thing, so the reply text does not change the
                        // outcome; the input is cleared even when the message sent was an image or
                        // an audio clip.
                        if (response.toString().equals("{ResponseMessage=Successfully Send}")) {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        } else {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        }
                        // Fetches at once, unless a poll is waiting for its reply; the running
                        // poll then brings the sent message.
                        RPF_Bhavnagar_Group_Chat.this.refreshChatIfActive();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView; onCreate relies on it having filled sendButton, imagesButton
     * and audioButton before attaching their listeners.
     */
    public void bindViews() {
        try {
            chatList = findViewById(R.id.LV_Chat_List);
            messageInput = findViewById(R.id.ChatMSG);
            sendButton = findViewById(R.id.btnSendMSG);
            audioButton = findViewById(R.id.btnAudio);
            imagesButton = findViewById(R.id.btnSendImages);
        } catch (Exception e) {
            Toast.makeText(this, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers gallery or camera. Each choice first commits a "MediaType" value to the "UserData"
     * preferences, because onActivityResult picks its branch from that value; the camera branch
     * there also requires request code 1, while the gallery branch checks only the result code.
     */
    public void showImageSourceDialog() {
        final CharSequence[] items = {"Select from gallery", "Capture new photo"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        SharedPreferences.Editor edit = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        edit.putString("MediaType", "ImageGallery");
                        edit.commit();
                        RPF_Bhavnagar_Group_Chat chat = RPF_Bhavnagar_Group_Chat.this;
                        Intent intent = new Intent("android.intent.action.PICK");
                        intent.setType("image/*");
                        chat.startActivityForResult(intent, 100);
                        return;
                    case 1:
                        try {
                            SharedPreferences.Editor edit2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            edit2.putString("MediaType", "ImageCapture");
                            edit2.commit();
                            // Without an output Uri the camera returns its picture as a small
                            // bitmap in the "data" extra, which is what the ImageCapture branch of
                            // onActivityResult reads.
                            RPF_Bhavnagar_Group_Chat.this.startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
                            return;
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(RPF_Bhavnagar_Group_Chat.this.getApplicationContext(),
                                    "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
        builder.create().show();
    }

    // Audio
    private static final String audioFilePath = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";

    /**
     * Offers an existing clip or a new recording, again committing "MediaType" before launching so
     * onActivityResult can route the result. The audio picker uses request code 50 and the
     * recorder request code 0, the codes the two audio branches test.
     */
    public void showAudioSourceDialog() {
        final CharSequence[] items = {"Select from gallery", "Record new Audio"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        SharedPreferences.Editor edit = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        edit.putString("MediaType", "AudioGallery");
                        edit.commit();
                        RPF_Bhavnagar_Group_Chat chat = RPF_Bhavnagar_Group_Chat.this;
                        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra("mime_type", "audio/3gpp");
                        intent.putExtra("duration", 3000);
                        chat.startActivityForResult(intent, 50);
                        return;
                    case 1:
                        try {
                            PermissionUtils.requestPermissionIfNeeded(RPF_Bhavnagar_Group_Chat.this, "android.permission.RECORD_AUDIO");
                            PermissionUtils.requestPermissionIfNeeded(RPF_Bhavnagar_Group_Chat.this, "android.permission.ACCESS_FINE_LOCATION");
                            PermissionUtils.requestPermissionIfNeeded(RPF_Bhavnagar_Group_Chat.this, "android.permission.WRITE_EXTERNAL_STORAGE");

                            SharedPreferences.Editor edit2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            edit2.putString("MediaType", "AudioCapture");
                            edit2.commit();

                            // Configures the recorder to write to audioFilePath from the
                            // microphone in stereo at 48 kHz, waiting for the user to start and
                            // keeping the screen on; record() launches it, and its result comes
                            // back to onActivityResult with request code 0.
                            cafe.adriel.androidaudiorecorder.AndroidAudioRecorder recorder = cafe.adriel.androidaudiorecorder.AndroidAudioRecorder.with(RPF_Bhavnagar_Group_Chat.this);
                            recorder.setFilePath(audioFilePath);
                            recorder.setColor(androidx.core.content.ContextCompat.getColor(RPF_Bhavnagar_Group_Chat.this, R.color.colorPrimary));
                            recorder.setRequestCode(0);
                            recorder.setSource(cafe.adriel.androidaudiorecorder.model.AudioSource.MIC);
                            recorder.setChannel(cafe.adriel.androidaudiorecorder.model.AudioChannel.STEREO);
                            recorder.setSampleRate(cafe.adriel.androidaudiorecorder.model.AudioSampleRate.HZ_48000);
                            recorder.setAutoStart(false);
                            recorder.setKeepDisplayOn(true);
                            recorder.record();

                        } catch (Exception e) {
                            // Any failure while requesting permissions or building or launching
                            // the recorder is shown as a toast with the exception text.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    default:
                        return;
                }
            }
        });

        builder.create().show();
    }

    //tutorial
    void showAudioTutorial() {
        // Last step of the tour, pointing at the audio button. Only its hide callback stores
        // "SVGroupChat" as "True", so a tour left before this step runs again from the first step
        // on the next onCreate.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnAudio, RPF_Bhavnagar_Group_Chat.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        // Passes the activity, whose own callbacks are empty; the step's behaviour comes from the
        // listener attached after build.
        showcaseBuilder.setShowcaseEventListener(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
        // With WRAP_CONTENT and no alignment rules the end button keeps the layout's default
        // placement, unlike the list and input steps, which pin it to the bottom-right corner.
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                // Written only when this last overlay has finished hiding, marking the whole tour
                // as seen so onCreate skips it from then on.
                SharedPreferences.Editor edit = RPF_Bhavnagar_Group_Chat.this.getSharedPreferences("UserData", MODE_PRIVATE).edit();
                edit.putString("SVGroupChat", "True");
                edit.commit();


            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Second step, on the message input; hiding it opens the send-button step.
     */
    void showInputTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.ChatMSG, RPF_Bhavnagar_Group_Chat.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showSendTutorial();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * First step of the tour, started from onCreate and pointing at the message list; hiding it
     * starts the input step. The full order is list, input, send, image, audio.
     */
    void showListTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.LV_Chat_List, RPF_Bhavnagar_Group_Chat.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showInputTutorial();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Fourth step, on the image button; hiding it starts the audio step.
     */
    void showImageTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendImages, RPF_Bhavnagar_Group_Chat.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showAudioTutorial();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Third step, on the send button; hiding it starts the image step.
     */
    void showSendTutorial() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendMSG, RPF_Bhavnagar_Group_Chat.this);
        ShowcaseView.Builder showcaseBuilder = new ShowcaseView.Builder(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.withNewStyleShowcase();
        showcaseBuilder.setTarget(target);
        showcaseBuilder.setContentText("मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|");
        showcaseBuilder.setStyle(R.style.CustomShowcaseTheme2);
        showcaseBuilder.setShowcaseEventListener(RPF_Bhavnagar_Group_Chat.this);
        showcaseBuilder.replaceEndButton(R.layout.rpf_bhavnagar_view_custom_button);
        showcaseView = showcaseBuilder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                showImageTutorial();

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }
        });
    }

    /**
     * Empty callback required by the interface; the activity is registered as listener on every
     * tutorial builder but reacts to no event itself.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {


    }


    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent e) {

    }


    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }


    // resolves a content Uri to its file path

    public String getRealPathFromUri(Uri contentUri) {
        // Queries the DATA column for the given Uri and returns it; the AudioGallery branch uses
        // it to turn the picker's content Uri into a path that FileInputStream can open.
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = managedQuery(contentUri, proj, null, null, null);
            dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row's value is returned, so a Uri matching several rows yields the
            // first one.
            cursor.moveToFirst();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor.getString(dataColumnIndex);
    }

    /**
     * Single entry point for fetching. A request is made only while the screen is active, no
     * load waits for its reply, and NetworkChecker reports a connection. Otherwise the call does
     * nothing, and the polling loop ends unless a load is still waiting.
     * While a reload waits for its reply, a send or a return to the screen starts no second one.
     */
    public void refreshChatIfActive() {

        if (isChatActive && !isLoading) {
            // A new checker is built on every call, so the connection state is read afresh before
            // each fetch.
            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
            if (networkChecker.isConnected()) {
                loadChatMessages();
            }
        }
    }

    /**
     * Routes every result by the "MediaType" preference written by the source dialogs, then by
     * request and result codes. Audio results are posted as soon as they are encoded when online;
     * image results first open the preview dialog and are posted only from its send button. The
     * preference is not cleared here, so a later result is routed by whichever source was chosen
     * last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //audio
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("MediaType", "").equals("AudioCapture")) {
            String error;
            File audioFile;
            if (requestCode == 0) {
                if (resultCode == RESULT_OK) {

                    try {

                        // Reads the whole recording into memory in 1024-byte chunks. Example: a
                        // 5000-byte file takes four full reads and one of 904 bytes before read
                        // returns -1.
                        audioFile = new File(audioFilePath);
                        ByteArrayOutputStream audiobaos = new ByteArrayOutputStream();
                        FileInputStream fis = null;
                        fis = new FileInputStream(audioFile);
                        byte[] audiobuf = new byte[1024];
                        for (int readNum; (readNum = fis.read(audiobuf)) != -1; ) {
                            audiobaos.write(audiobuf, 0, readNum);
                        }
                        fis.close();
                        byte[] audiobytes = audiobaos.toByteArray();

                        // Base64.DEFAULT inserts a line break after every 76 output characters, so
                        // the posted string contains newlines; every media payload in this method
                        // uses the same flag.
                        messageContent = Base64.encodeToString(audiobytes, Base64.DEFAULT);
                        messageType = "Audio";
                        // Posted without a preview; with no connection the encoded clip stays in
                        // messageContent and nothing is sent.
                        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                        if (networkChecker.isConnected()) {
                            sendMessage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        error = e.toString();
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled recording only shows a toast; other result codes are ignored.
                    error = "Audio was not recorded";
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("MediaType", "").equals("AudioGallery")) {

            // Only request code 50, the one the audio picker uses, is handled; any other code
            // while this MediaType is stored is ignored.
            switch (requestCode) {
                case 50:
                    if (resultCode == RESULT_OK) {
                        File audioFile;

                        ByteArrayOutputStream audiobaos = new ByteArrayOutputStream();
                        FileInputStream fis = null;
                        try {
                            // The picker returns a content Uri; getRealPathFromUri turns it into a
                            // path so the file can be read with the same chunked loop as a
                            // recording.
                            Uri audiouri = data.getData();
                            String realpath = getRealPathFromUri(audiouri);
                            audioFile = new File(realpath);

                            fis = new FileInputStream(audioFile);

                            byte[] audiobuf = new byte[1024];
                            for (int readNum; (readNum = fis.read(audiobuf)) != -1; ) {
                                audiobaos.write(audiobuf, 0, readNum);
                            }
                            fis.close();
                            byte[] audiobytes = audiobaos.toByteArray();

                            messageContent = Base64.encodeToString(audiobytes, Base64.DEFAULT);
                            messageType = "Audio";
                            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                            if (networkChecker.isConnected()) {
                                sendMessage();
                            }

                        } catch (Exception e) {
                            // Read or send failures here are only logged, with no message to the
                            // user, unlike the recording branch, which shows a toast.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

        //image
        else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("MediaType", "").equals("ImageCapture")) {

            if ((requestCode == 1) && (resultCode == RESULT_OK)) {
                try {

                    // The camera's "data" extra is its small bitmap, encoded losslessly as PNG;
                    // the quality value 100 is ignored for PNG.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bytes = baos.toByteArray();

                    // The payload is prepared now but posted only when the preview's send button
                    // is pressed.
                    messageContent = Base64.encodeToString(bytes, Base64.DEFAULT);
                    messageType = "Image";


                    // The preview dialog was built once in onCreate, so these lookups find the
                    // same views on every result.
                    ImageView image = imageDialog.findViewById(R.id.viewImage);
                    image.setImageBitmap(bitmap);
                    Button btn_sendImage = imageDialog.findViewById(R.id.btnSend);
                    // Send posts the prepared image when online and closes the dialog either way;
                    // offline, the dialog closes and nothing is posted.
                    btn_sendImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());

                            if (networkChecker.isConnected()) {
                                sendMessage();
                            }

                            imageDialog.dismiss();

                        }
                    });
                    // Cancel and the back image only close the dialog; messageContent still holds
                    // the image until another send path overwrites it.
                    Button btn_cancel = imageDialog.findViewById(R.id.btnCancle);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();

                        }
                    });

                    View img_back = imageDialog.findViewById(R.id.imgBack);
                    img_back.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();

                        }
                    });
                    imageDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("MediaType", "").equals("ImageGallery")) {

            // Unlike the camera branch, the request code is not checked; any successful result
            // while "ImageGallery" is stored is treated as a picked image.
            if (resultCode == RESULT_OK) {
                try {

                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // Scaled to exactly 150 by 150 pixels whatever its shape, so a 1200 by 800
                    // photo shrinks by a factor of 8 horizontally and about 5.3 vertically before
                    // JPEG encoding.
                    final Bitmap resizedBitmap = Bitmap.createScaledBitmap(selectedImage, 150, 150, true);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bytes = baos.toByteArray();

                    messageContent = Base64.encodeToString(bytes, Base64.DEFAULT);
                    messageType = "Image";

                    ImageView image = imageDialog.findViewById(R.id.viewImage);

                    Button btn_sendImage = imageDialog.findViewById(R.id.btnSend);
                    btn_sendImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                            if (networkChecker.isConnected()) {
                                sendMessage();
                            }
                            imageDialog.dismiss();

                        }
                    });

                    Button btn_cancel = imageDialog.findViewById(R.id.btnCancle);
                    btn_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();

                        }
                    });

                    View img_back = imageDialog.findViewById(R.id.imgBack);
                    img_back.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();

                        }
                    });


                    // The preview shows the full decoded image, while the posted payload is the
                    // 150 by 150 copy.
                    image.setImageBitmap(selectedImage);
                    imageDialog.show();

                } catch (Exception e) {
                    // Errors in this branch are only logged, under the tag "error789".
                    Log.v("error789", "" + e.getMessage());
                }
            }
        }

    }

    /**
     * Clears isChatActive first so the pending fetch's callback ends the polling loop, then
     * returns to the dashboard; FLAG_ACTIVITY_CLEAR_TOP reuses a dashboard already in the back
     * stack and drops the activities above it.
     */
    @Override
    public void onBackPressed() {
        isChatActive = false;
        Intent intent = new Intent(getApplicationContext(), RPF_Bhavnagar_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar and preview dialog, marks the chat active, resets the stored count,
     * starts polling and, if the tour has never been completed, starts its first step. The order
     * matters: baseUrl must be set before refreshChatIfActive, and bindViews must run before
     * listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bhavnagar_group_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);


        // Keeps the keyboard hidden when the screen opens, so the message list is visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Set before the first refreshChatIfActive call below; without it that call would do
        // nothing and no polling would start.
        isChatActive = true;

        SharedPreferences.Editor edit = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        // Resetting to 0 forces the first non-empty reply to fill the list, even if an earlier
        // visit stored a higher count.
        edit.putInt("OldCount", 0);
        edit.commit();
        baseUrl = apiConfig.webServiceUrl;

        // Built here once; onActivityResult fills and shows it for each image result, so it must
        // exist before any picker or camera returns.
        imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_bhavnagar_view_image_for_chatting_layout);

        bindViews();

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty input is ignored, so no blank text message is posted.
                if (messageInput.getText().length() != 0) {
                    messageType = "Text";
                    messageContent = messageInput.getText().toString();
                    // Stays disabled until the reply in sendMessage, or a missing network,
                    // re-enables it.
                    sendButton.setEnabled(false);
                    NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                    if (networkChecker.isConnected()) {
                        sendMessage();
                    } else {
                        sendButton.setEnabled(true);
                    }
                }
            }
        });

        imagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    showImageSourceDialog();
                }
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                {
                    showAudioSourceDialog();
                }
            }
        });

        // Starts the polling loop, which then keeps itself going through the callbacks in
        // loadChatMessages.
        refreshChatIfActive();
        // Runs the tour until the last step's hide callback has stored "True".
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVGroupChat", "").equals("True")) {
            showListTutorial();
        }

    }

    /**
     * Marks the screen active again and restarts polling after onStop ended it; if the earlier
     * fetch is still waiting, isLoading makes this call do nothing and that fetch's reply resumes
     * the loop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isChatActive = true;
        refreshChatIfActive();
    }

    @Override
    protected void onStop() {
        // Stops scheduling further fetches; a fetch already in flight still completes, and its
        // callbacks find the flag cleared.
        isChatActive = false;
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's home arrow is handled, sending it through the same exit as the back
        // key.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Clearing after super removes everything the framework just saved, so a recreated
        // activity starts from a fresh onCreate with no restored view state.
        super.onSaveInstanceState(outState);
        outState.clear();
    }


}
