/*
 * Runs a group chat screen: it polls the server for the message table, shows it in a list, and
 * posts text, image or audio messages. Polling is a loop with no delay between rounds: each reply,
 * error or exception in loadChatMessages calls refreshChatIfVisible, which starts the next load
 * only while the static isChatVisible flag is set, no load is pending and the network is up.
 * onCreate and onRestart start the loop, and onStop and onBackPressed end it. Outgoing messages
 * pass through the shared fields messageType and messageContent, which a click handler or
 * onActivityResult fills before sendMessage runs. Each picker choice stores a MediaType key in the
 * "UserData" preferences before launching another activity, and onActivityResult reads that key to
 * pick the branch that handles the result.
 */
package com.example.sm4.rpf_new.RPFAhmedabad;

import android.Manifest;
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
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFAhmedabad.adapter.ChatAdapter;
import com.example.sm4.rpf_new.RPFAhmedabad.model.GroupChatMessage;
import com.example.sm4.rpf_new.RPFAhmedabad.response.GroupChatResponse;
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

public class RPF_Ahmedabad_Group_Chat extends AppCompatActivity implements  OnShowcaseEventListener {

    /**
     * Target of the audio recorder and source for the AudioCapture branch of onActivityResult,
     * which reads the same file back after recording.
     */
    private static final String audioFilePath = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";

    /**
     * Built once in onCreate with the image preview layout and reused; both image branches of
     * onActivityResult wire its buttons again and show it.
     */
    Dialog imageDialog;
    /**
     * Static, so it is shared by every instance of this activity. It is set true in onCreate and
     * onRestart and false in onStop and onBackPressed, and refreshChatIfVisible reads it to decide
     * whether polling goes on.
     */
    static boolean isChatVisible;
    /**
     * True from the start of loadChatMessages until its response, error or exception handler runs.
     * refreshChatIfVisible refuses to start a load while it is set, so at most one request started
     * here is pending at a time.
     */
    boolean isLoading = false;

    ApiEndpoints session;

    /**
     * Written by getRealPathFromUri and read back in the same call.
     */
    int columnIndex;

   ShowcaseView showcaseView;

    Toolbar toolbar;


    /**
     * Static and empty until onCreate copies session.webServiceUrl into it; loadChatMessages
     * prefixes the chat endpoint with it.
     */
    public static String baseUrl = "";

    ImageView sendButton, audioButton, imageButton;
    ListView chatList;
    EditText messageInput;

    /**
     * The pending outgoing message: every sender sets both fields before calling sendMessage. The
     * type is "Text", "Image" or "Audio", and the content is the typed text or Base64-encoded
     * media.
     */
    String messageType = "", messageContent = "";


    /**
     * Replaced by the server's table on each successful load, then handed to the adapter.
     */
    List<GroupChatMessage> messages;

    /**
     * Number of messages shown after the last rebuild, loaded from the "OldCount" preference on
     * each reply.
     */
    int unreadCount = 0;

    /**
     * Only sets up the endpoint holder and an empty list; nothing here needs the Context, which is
     * not ready until onCreate.
     */
    public RPF_Ahmedabad_Group_Chat() {

        new Handler();
        session = new ApiEndpoints();
        messages = new ArrayList<>();
    }

    /**
     * Last parsed reply, kept from the most recent load that had data.
     */
    GroupChatResponse chatResponse;

    /**
     * Sends a GET to baseUrl plus the chat method at immediate priority and handles the JSON reply
     * on the callback. Every exit path clears isLoading and then calls refreshChatIfVisible, which
     * is what keeps the polling loop going.
     */
    private void loadChatMessages() {
        try {
            isLoading = true;

            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(baseUrl + session.getGroupChatMethod);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject reponse) {
                    isLoading = false;


                    try {
                        // Compares the whole JSON text with one exact string, so a reply with
                        // extra fields or a different key order goes to the Gson path instead.
                        if (reponse.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                            // With no messages on the server the list is emptied rather than left
                            // showing old rows.
                            chatList.setAdapter(null);

                        } else {
                            Gson gson = new Gson();
                            chatResponse = gson.fromJson(reponse.toString(), GroupChatResponse.class);
                            messages = chatResponse.getTable();

                            int refreshSize = messages.size();

                            // On an empty table get(0) throws; the inner catch prints it and still
                            // calls refreshChatIfVisible, so polling continues.
                            Log.d("Data", "" + messages.get(0).getGroupChatId());

                            try {
                                // A missing key reads as 0, and onCreate resets it to 0, so the
                                // first load on a new screen rebuilds the list whenever the table
                                // has at least one row.
                                unreadCount = getSharedPreferences("UserData", MODE_PRIVATE).getInt("OldCount", 0);
                            } catch (Exception e) {
                                unreadCount = 0;
                            }

                            // Only rebuild the list when more messages arrived than were shown before
                            if (refreshSize > unreadCount) {
                                chatList.setAdapter(new ChatAdapter(RPF_Ahmedabad_Group_Chat.this, messages));

                                SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                editor1.putInt("OldCount", refreshSize);
                                // commit writes synchronously, so the next reply, which may arrive
                                // at once, reads the new count.
                                editor1.commit();
                            }

                        }

                        // Keeps polling the server while the chat screen is open
                        refreshChatIfVisible();

                    } catch (Exception e) {
                        // A parsing or adapter failure still continues the loop through the next
                        // line.
                        e.printStackTrace();
                        refreshChatIfVisible();
                    }
                }

                @Override
                public void onError(ANError requestError) {
                    // The flag is cleared first, because refreshChatIfVisible would refuse to
                    // start a new load while it is still set.
                    isLoading = false;
                    refreshChatIfVisible();
                    Log.d("Data", "" + requestError);
                }
            });

        } catch (Exception e) {
            // Covers a failure while the request is being built, before any callback could clear
            // the flag.
            isLoading = false;
            refreshChatIfVisible();
            e.printStackTrace();
        }
    }

    /**
     * Posts messageType and messageContent through the Retrofit service together with the
     * SuperUserID read from the "LoginData" preferences. The reply arrives asynchronously, and
     * only its callbacks re-enable the send button.
     */
    private void sendMessage() {

        try {

            SharedPreferences sharedPreferences = getSharedPreferences("LoginData", MODE_PRIVATE);
            String userId = sharedPreferences.getString("SuperUserID", "");

            RPF_Ahmedabad_ApiFactory.createApiService().Set_GroupChat(userId.toString(), messageType, messageContent, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {

                        // The reply object is compared by its toString text. Both branches clear
                        // the input, re-enable the button and refresh, so this check changes
                        // nothing visible here.
                        if (o.toString().equals("{ResponseMessage=Successfully Send}")) {
                            messageInput.setText("");
                            sendButton.setEnabled(true);

                            // Fetches right away so the sent message shows without waiting for the
                            // next poll, unless a poll is already waiting for its reply, which then
                            // continues the loop. This also restarts polling if the loop had stopped.
                            refreshChatIfVisible();
                        } else {
                            messageInput.setText("");
                            sendButton.setEnabled(true);

                            refreshChatIfVisible();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the typed text stays in the input so it can be sent again, and no
                    // refresh is started from here.
                    sendButton.setEnabled(true);
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there; onCreate
     * calls it in that order and uses these fields right after.
     */
    public void initViews() {

        try {
            chatList = (ListView) findViewById(R.id.LV_Chat_List);
            messageInput = (EditText) findViewById(R.id.ChatMSG);
            sendButton = (ImageView) findViewById(R.id.btnSendMSG);
            audioButton = (ImageView) findViewById(R.id.btnAudio);
            imageButton = (ImageView) findViewById(R.id.btnSendImages);
        } catch (Exception e) {
            Toast.makeText(RPF_Ahmedabad_Group_Chat.this, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists two sources; each choice stores its MediaType and then starts an activity whose result
     * comes back to onActivityResult.
     */
    public void showImagePicker() {
        final CharSequence[] items = {"Select from gallery", "Capture new photo"};
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                switch (whichButton) {
                    case 0:

                        // Stored before the picker starts so that onActivityResult can tell which
                        // branch applies. commit is synchronous, so the value is saved before the
                        // other activity opens.
                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        editor.putString("MediaType", "ImageGallery");
                        editor.commit();

                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        // Request code 100; the ImageGallery branch checks only the result code,
                        // not this number.
                        startActivityForResult(photoPickerIntent, 100);

                        break;
                    case 1:
                        try {

                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor1.putString("MediaType", "ImageCapture");
                            editor1.commit();

                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With no output URI given, the camera app returns a small bitmap in
                            // the "data" extra, which the ImageCapture branch reads.
                            startActivityForResult(takePictureIntent, 1);
                        } catch (ActivityNotFoundException anfe) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                            toast.show();
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog d = alert.create();
        d.show();
    }

    /**
     * Mirrors showImagePicker for audio: a gallery choice returns with request code 50, a
     * recording with request code 0.
     */
    public void showAudioPicker() {
        final CharSequence[] items = {"Select from gallery", "Record new Audio"};

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                switch (whichButton) {
                    case 0:

                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        editor.putString("MediaType", "AudioGallery");
                        editor.commit();

                        // Picks from the external audio collection of MediaStore; the AudioGallery
                        // branch resolves the returned URI to a file path.
                        Intent speechIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

                        speechIntent.putExtra("mime_type", "audio/3gpp");
                        speechIntent.putExtra("duration", 3000);

                        startActivityForResult(speechIntent, 50);

                        break;
                    case 1:
                        try {

                            // The three permission requests run one after another, and the
                            // recorder is configured and opened in the same call.
                            PermissionHelper.requestPermissionIfNeeded(RPF_Ahmedabad_Group_Chat.this, Manifest.permission.RECORD_AUDIO);
                            PermissionHelper.requestPermissionIfNeeded(RPF_Ahmedabad_Group_Chat.this, Manifest.permission.ACCESS_FINE_LOCATION);
                            PermissionHelper.requestPermissionIfNeeded(RPF_Ahmedabad_Group_Chat.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor1.putString("MediaType", "AudioCapture");
                            editor1.commit();

                            // The recorder writes a 48 kHz stereo microphone WAV to audioFilePath
                            // and reports back with request code 0, which the AudioCapture branch
                            // checks.
                            AndroidAudioRecorder recorder = AndroidAudioRecorder.with(RPF_Ahmedabad_Group_Chat.this);

                            int color = ContextCompat.getColor(RPF_Ahmedabad_Group_Chat.this, R.color.colorPrimary);
                            recorder.setFilePath(audioFilePath);
                            recorder.setColor(color);
                            recorder.setRequestCode(0);
                            recorder.setSource(AudioSource.MIC);
                            recorder.setChannel(AudioChannel.STEREO);
                            recorder.setSampleRate(AudioSampleRate.HZ_48000);
                            // Recording does not begin by itself; the user starts it on the
                            // recorder screen.
                            recorder.setAutoStart(false);
                            recorder.setKeepDisplayOn(true);
                            recorder.record();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        AlertDialog d = alert.create();
        d.show();
    }

    /**
     * Last step of the tutorial chain (chat list, text input, send, image, audio). Only this step
     * stores the SVGroupChat flag, so leaving the screen earlier shows the whole chain again on
     * the next onCreate.
     */
    void showAudioTutorial()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewTarget target = new ViewTarget(R.id.btnAudio, RPF_Ahmedabad_Group_Chat.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Ahmedabad_Group_Chat.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Ahmedabad_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        // The field holds whichever tutorial step was built most recently.
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Last step of the tutorial: remember that it has been shown
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("SVGroupChat", "True");
                editor.commit();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }

    /**
     * Second tutorial step; hiding it opens the send-button step.
     */
    void showTextTutorial()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Moves the end button to the bottom right corner of the parent layout.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.ChatMSG, RPF_Ahmedabad_Group_Chat.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Ahmedabad_Group_Chat.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Ahmedabad_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView =  builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });

    }

    /**
     * First tutorial step, started from onCreate while the SVGroupChat preference is not "True";
     * hiding it opens the text-input step.
     */
    void showChatListTutorial()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LV_Chat_List, RPF_Ahmedabad_Group_Chat.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Ahmedabad_Group_Chat.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Ahmedabad_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
showTextTutorial();
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Fourth tutorial step; hiding it opens the audio step.
     */
    void showImageTutorial()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewTarget target = new ViewTarget(R.id.btnSendImages, RPF_Ahmedabad_Group_Chat.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Ahmedabad_Group_Chat.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Ahmedabad_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView =  builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Third tutorial step; hiding it opens the image step.
     */
    void showSendTutorial()
    {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewTarget target = new ViewTarget(R.id.btnSendMSG, RPF_Ahmedabad_Group_Chat.this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(RPF_Ahmedabad_Group_Chat.this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(RPF_Ahmedabad_Group_Chat.this);
        builder.replaceEndButton(R.layout.rpf_ahmedabad_view_custom_button);

        showcaseView =  builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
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

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * The activity's own listener callbacks, passed to every builder, are empty; the chain from
     * step to step lives in the listeners set on each view.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Queries the DATA column of the content URI and returns that column from the first row, which
     * is the file path used by the AudioGallery branch.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = managedQuery(contentUri, proj, null,null, null);
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor.getString(columnIndex);
    }

    /**
     * The only entry point to loadChatMessages. It checks both the static visibility flag and
     * connectivity, so going offline ends the polling loop.
     * While a reload waits for its reply, a send or a return to the screen starts no second one.
     */
    public void refreshChatIfVisible() {
        // Evaluation order matters: when the screen is hidden or a load is pending, no
        // NetworkChecker is built at all.
        if (isChatVisible && !isLoading && new NetworkChecker(getApplicationContext()).isConnected()) {
            loadChatMessages();
        }
    }

    /**
     * Chooses a branch by the stored MediaType first and checks request and result codes inside
     * each branch, so a result only counts if the last picker choice matches it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences sharedPreferences = getSharedPreferences("UserData", MODE_PRIVATE);
        // If no picker ever stored a type, the default matches no branch and the result is
        // ignored.
        String mediaType = sharedPreferences.getString("MediaType", "");

        if (mediaType.equals("AudioCapture")) {
            if (requestCode == 0) {


                if (resultCode == RESULT_OK) {

                    File audioFile = new File(audioFilePath);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    FileInputStream inputStream = null;

                    try {
                        inputStream = new FileInputStream(audioFile);

                        // Reads the whole file into memory in 1024-byte chunks. Base64.DEFAULT
                        // grows the data by about a third and wraps lines at 76 characters; for
                        // example, 3000 bytes become 4000 characters plus line breaks.
                        byte[] buffer = new byte[1024];
                        int len;
                        while (-1 != (len = inputStream.read(buffer))) {
                            outputStream.write(buffer, 0, len);
                        }
                        inputStream.close();
                        messageContent = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                        messageType = "Audio";

                        // When offline the encoded audio stays in the fields but is not sent, and
                        // no message is shown.
                        NetworkChecker checker = new NetworkChecker(getApplicationContext());
                        if (checker.isConnected()) {
                            sendMessage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RPF_Ahmedabad_Group_Chat.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }


                } else if (resultCode == RESULT_CANCELED) {
                    // Audio was not recorded
                    Toast.makeText(RPF_Ahmedabad_Group_Chat.this, "Audio was not recorded", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (mediaType.equals("AudioGallery")) {
            // Runs only for an accepted pick that came back with the gallery audio request code
            // 50.
            if (resultCode == RESULT_OK) {
                if (requestCode == 50) {
                    try {
                        Uri audioUri = data.getData();
                        String filePath =getRealPathFromUri(audioUri);
                        File audioFile = new File(filePath);

                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        FileInputStream inputStream = null;

                        inputStream = new FileInputStream(audioFile);

                        byte[] buffer = new byte[1024];
                        int len;
                        while (-1 != (len = inputStream.read(buffer))) {
                            outputStream.write(buffer, 0, len);
                        }
                        inputStream.close();
                        messageContent = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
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
        } else if (mediaType.equals("ImageCapture")) {
            // Both an accepted result and the camera request code 1 are required before the
            // thumbnail is read.
            if (resultCode == RESULT_OK && requestCode == 1) {

                try {
                    Bundle extras = data.getExtras();
                    Bitmap imageBitmap = (Bitmap) extras.get("data");

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    messageContent = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                    messageType = "Image";

                    // The image is not sent yet: the preview dialog opens, and only its Send
                    // button calls sendMessage. Cancel or back closes it and leaves the encoded
                    // image in the fields.
                    final ImageView imageViewImage;
                    imageViewImage = (ImageView) imageDialog.findViewById(R.id.viewImage);
                    Button btnSend = (Button) imageDialog.findViewById(R.id.btnSend);
                    Button btnCancle = (Button) imageDialog.findViewById(R.id.btnCancle);

                    // The dialog is reused, so each result sets new listeners that replace those
                    // from the previous image.
                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            NetworkChecker checker = new NetworkChecker(getApplicationContext());
                            if (checker.isConnected()) {
                                sendMessage();
                            }

                            // The dialog closes whether or not the network check let the send go
                            // ahead.
                            imageDialog.dismiss();
                        }
                    });

                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageDialog.dismiss();
                        }
                    });

                    View imgBack = imageDialog.findViewById(R.id.imgBack);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageDialog.dismiss();
                        }
                    });

                    imageViewImage.setImageBitmap(imageBitmap);
                    imageDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (mediaType.equals("ImageGallery")) {
            // Checks only the result code; the gallery image request uses code 100.
            if (resultCode == RESULT_OK) {

                try {
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap image = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // Scales to exactly 150 by 150 pixels regardless of aspect ratio; a 4000 by
                    // 3000 photo is squeezed to a square. Only this small copy is encoded and
                    // sent.
                    final Bitmap shrinkedImage = image.createScaledBitmap(image, 150, 150, true);


                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // JPEG at quality 100 keeps the encoded size of the 150 by 150 copy close to
                    // the best quality JPEG allows.
                    shrinkedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    messageContent = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
                    messageType = "Image";

                    final ImageView imageViewImage;
                    imageViewImage = (ImageView) imageDialog.findViewById(R.id.viewImage);
                    Button btnSend = (Button) imageDialog.findViewById(R.id.btnSend);
                    Button btnCancle = (Button) imageDialog.findViewById(R.id.btnCancle);

                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            NetworkChecker checker = new NetworkChecker(getApplicationContext());
                            if (checker.isConnected()) {
                                sendMessage();
                            }

                            imageDialog.dismiss();
                        }
                    });

                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageDialog.dismiss();
                        }
                    });

                    View imgBack = imageDialog.findViewById(R.id.imgBack);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            imageDialog.dismiss();
                        }
                    });


                    // The preview shows the full decoded image, while the message content holds
                    // the 150 by 150 copy.
                    imageViewImage.setImageBitmap(image);
                    imageDialog.show();

                } catch (Exception e) {
                    Log.v("error789", "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Clears the visibility flag first so the next reply does not start another load, then opens
     * the dashboard, clearing activities above it, and closes this screen.
     */
    @Override
    public void onBackPressed() {

        isChatVisible = false;

        Intent intent = new Intent(getApplicationContext(), RPF_Ahmedabad_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
        super.onBackPressed();
    }

    /**
     * The order of steps matters: the layout is set before initViews, OldCount is reset before the
     * first load so the list is filled, and baseUrl and isChatVisible are set before
     * refreshChatIfVisible starts polling.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        setContentView(R.layout.activity_rpf_ahmedabad_group_chat);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isChatVisible = true;

        SharedPreferences editor1 = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor editor = editor1.edit();
        // Resetting to 0 makes the first reply rebuild the list even if an earlier visit stored a
        // higher count.
        editor.putInt("OldCount",0);
        editor.commit();


        // Must come before refreshChatIfVisible, which builds the request URL from baseUrl.
        baseUrl = session.webServiceUrl;
        imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_ahmedabad_view_image_for_chatting_layout);

        initViews();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input does nothing; text made only of spaces is not empty and is sent
                // as typed.
                if (messageInput.getText().length() == 0) {

                } else {
                    messageType = "Text";
                    messageContent = messageInput.getText().toString();

                    // Disabled until the send ends. Both callbacks of sendMessage, or a missing
                    // network, enable it again.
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


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAudioPicker();
            }
        });

        refreshChatIfVisible();


        // The tutorial runs while the flag is missing or holds anything other than "True"; the
        // audio step writes it once the chain ends.
        if(!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVGroupChat","").equals("True"))
        {
            showChatListTutorial();
        }

    }

    /**
     * Restarts the loop that onStop ended. If a reply is still pending, isLoading blocks a
     * duplicate, and that reply continues the loop when it arrives.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        isChatVisible = true;
        refreshChatIfVisible();
    }

    /**
     * A request already in flight still completes, but its refreshChatIfVisible call starts no new
     * load while the flag is false.
     */
    @Override
    protected void onStop() {
        isChatVisible = false;
        super.onStop();
    }

    /**
     * The toolbar's up arrow takes the same path as the back key, including clearing the
     * visibility flag.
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
     * Clearing the bundle after super drops everything it stored, including view state, so a
     * recreated activity starts as if new.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

}
