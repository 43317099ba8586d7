/*
 * Runs a group chat screen that polls a server for the message list and posts text, image or audio
 * messages, with media sent as Base64 text. onCreate binds the views, resets the stored message
 * count and starts the first fetch. fetchChatMessages and reloadChatIfOnline then call each other,
 * so the list keeps reloading while isChatVisible is true and isLoading is false. The list is
 * redrawn only when the server count grows past the "OldCount" preference. Each send path fills
 * the messageType and messageContent fields before sendChatMessage reads them. A picker choice is
 * stored as the "MediaType" preference before launching, and onActivityResult branches on it; a
 * chain of first-run tips ends by storing "SVGroupChat".
 */
package com.example.sm4.rpf_new.RPFBilaspur;

import android.Manifest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.AndroidNetworking;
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

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFBilaspur.adapters.ChatAdapter;
import com.example.sm4.rpf_new.RPFBilaspur.models.GroupChatMessage;
import com.example.sm4.rpf_new.RPFBilaspur.response.GroupChatResponse;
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

public class RPF_Bilaspur_Group_Chat extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * Supplies serviceUrl, copied into serverUrl in onCreate, and groupChatMethod, which
     * fetchChatMessages appends to it to form the GET address.
     */
    ServerConfig appConfig = new ServerConfig();
    /**
     * Static, so every instance of this screen shares it; it stays empty until onCreate assigns
     * it, which happens before the first fetch is started.
     */
    public static String serverUrl = "";
    Toolbar toolbar;
    ListView chatList;
    EditText messageInput;
    ImageView sendButton;
    ImageView imageButton;
    ImageView audioButton;
    /**
     * messageType and messageContent hold the one pending outgoing message. The send button, the
     * audio results and the image dialogs write them, and sendChatMessage reads them, so a later
     * write replaces an unsent earlier one.
     */
    String messageType = "";
    String messageContent = "";
    GroupChatResponse chatResponse;
    /**
     * Count of messages last shown, read back from the "OldCount" preference on each response and
     * compared with the new count.
     */
    int lastSeenCount = 0;
    /**
     * Static, so it is shared by all instances. onCreate and onRestart set it to true; onStop and
     * onBackPressed set it to false, which stops the fetch loop after the reply in flight.
     */
    static boolean isChatVisible = false;
    /**
     * True from the start of a fetch until its reply, error or setup failure, so
     * reloadChatIfOnline does not start a second overlapping request.
     */
    boolean isLoading = false;
    int columnIndex;
    /**
     * Replaced wholesale by the table of each parsed response; it is not merged with earlier
     * results.
     */
    List<GroupChatMessage> messages = new ArrayList<GroupChatMessage>();
    /**
     * A single preview dialog reused for captured and picked images; its buttons get fresh
     * listeners on every result.
     */
    Dialog imageDialog;

    /**
     * Issues one GET for the whole chat table. Every path (success, parse failure, network error,
     * setup exception) clears isLoading and then calls reloadChatIfOnline, which is what keeps the
     * polling loop going.
     */
    private void fetchChatMessages() {

        try {
            isLoading = true;
            ANRequest.GetRequestBuilder mRequestOptions = AndroidNetworking.get(serverUrl + appConfig.groupChatMethod);
            mRequestOptions.setTag("test");
            mRequestOptions.setPriority(Priority.IMMEDIATE);
            mRequestOptions.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject object) {
                    isLoading = false;
                    try {
                        // An exact text match on the serialized reply; any other payload, even the
                        // same message with different fields or spacing, goes to the Gson branch
                        // below.
                        if (object.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                            chatList.setAdapter(null);
                        } else {
                            Gson gson = new Gson();
                            chatResponse = gson.fromJson(object.toString(), GroupChatResponse.class);

                            // If the table is empty, get(0) on the next line throws; the catch
                            // below still logs it and continues polling, and the list keeps
                            // whatever it last showed.
                            messages = chatResponse.getTable();
                            int latestCount = messages.size();
                            Log.d("Data", "" + messages.get(0).getGroupChatId());
                            try {
                                SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
                                // onCreate writes 0 here, so the first non-empty reply of each
                                // screen visit always fills the list.
                                lastSeenCount = spf.getInt("OldCount", 0);
                            } catch (Exception ex) {
                                lastSeenCount = 0;
                            }
                            // Example: OldCount 0 and 5 messages give 5 > 0, so the list is filled
                            // and OldCount becomes 5. A later poll with 5 leaves the list as it
                            // is, one with 6 redraws it, and one with 4 does not redraw it either.
                            if (latestCount > lastSeenCount) {


                                chatList.setAdapter(new ChatAdapter(RPF_Bilaspur_Group_Chat.this, messages));
                                SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
                                SharedPreferences.Editor se = spf.edit();
                                se.putInt("OldCount", latestCount);
                                // commit writes synchronously, so the next poll reads the updated
                                // count.
                                se.commit();
                            }
                        }
                        // isLoading was cleared at the top of this callback, so this passes the
                        // guard and immediately starts the next fetch.
                        reloadChatIfOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reloadChatIfOnline();

                    }
                }

                @Override
                public void onError(ANError error) {
                    // The flag is cleared before reloading; otherwise the guard in
                    // reloadChatIfOnline would block the retry.
                    isLoading = false;
                    reloadChatIfOnline();
                    Log.d("Data", "" + error);

                }
            });

        } catch (Exception ex) {
            // Reached if building or queuing the request throws; polling restarts from here the
            // same way.
            isLoading = false;
            reloadChatIfOnline();
            ex.printStackTrace();
        }
    }

    /**
     * Posts the current messageType and messageContent through the Retrofit client. Callers must
     * set both fields first, and the text path disables sendButton before calling, so both
     * callbacks re-enable it.
     */
    private void sendChatMessage() {
        try {
            SharedPreferences sp = getSharedPreferences("LoginData", MODE_PRIVATE);
            // The sender id comes from the "LoginData" preference, with an empty string when it
            // was never stored.
            String empCode = sp.getString("SuperUserID", "").toString();

            RPFBilaspurApiClient.createApi().Set_GroupChat(empCode, messageType, messageContent, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    try {

                        // Both outcomes clear the input and re-enable the send button that the
                        // click handler disabled, then start a fetch so the new message can
                        // appear, unless a fetch already waits for its reply and brings it.
                        if (o.toString().equals("{ResponseMessage=Successfully Send}")) {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        } else {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        }
                        reloadChatIfOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed send does not trigger a reload; the button is re-enabled so the
                    // user can try again with the text still in the box.
                    error.printStackTrace();
                    sendButton.setEnabled(true);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run before onCreate attaches click listeners, because those listeners use the fields it
     * assigns; a lookup failure is only shown as a toast.
     */
    public void bindViews() {
        try {
            chatList = (ListView) findViewById(R.id.LV_Chat_List);
            messageInput = (EditText) findViewById(R.id.ChatMSG);
            sendButton = (ImageView) findViewById(R.id.btnSendMSG);
            audioButton = (ImageView) findViewById(R.id.btnAudio);
            imageButton = (ImageView) findViewById(R.id.btnSendImages);

        } catch (Exception ex) {
            Toast.makeText(RPF_Bilaspur_Group_Chat.this, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One fixed file under the external storage root. Each recording overwrites it, and the
     * AudioCapture branch of onActivityResult reads it back whole.
     */
    private static final String audioFilePath =
            Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";

    /**
     * Offers two image sources. The chosen one is recorded in the "MediaType" preference before
     * the activity is launched, so onActivityResult knows on return which branch to run.
     */
    public void showImageSourceDialog() {
        CharSequence colors[] = new CharSequence[]{"Select from gallery", "Capture new photo"};
        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Bilaspur_Group_Chat.this);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // Committed before the launch so that the value is already stored when the
                        // result comes back, even if this activity was recreated meanwhile.
                        SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
                        SharedPreferences.Editor se = spf.edit();
                        se.putString("MediaType", "ImageGallery");
                        se.commit();

                        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
                        pickPhoto.setType("image/*");
                        // Request code 100 is not checked by the ImageGallery branch of
                        // onActivityResult, which acts on any OK result while this media type is
                        // stored.
                        startActivityForResult(pickPhoto, 100);
                        break;
                    }
                    case 1: {
                        try {
                            SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor se = spf.edit();
                            se.putString("MediaType", "ImageCapture");
                            se.commit();

                            Intent takeImg = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 1 matches the case 1 check in the ImageCapture branch
                            // of onActivityResult.
                            startActivityForResult(takeImg, 1);

                        } catch (ActivityNotFoundException anfe) {
                            // Launching the camera throws ActivityNotFoundException when no app
                            // handles ACTION_IMAGE_CAPTURE; the user then only sees this toast.
                            String errorMessage = "Whoops - your device doesn't support capturing images!";
                            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Offers two audio sources, picking from the device's audio library or recording into
     * audioFilePath. Like the image dialog, it stores the choice in "MediaType" before launching.
     */
    public void showAudioSourceDialog() {
        CharSequence colors[] = new CharSequence[]{"Select from gallery", "Record new Audio"};
        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Bilaspur_Group_Chat.this);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
                        SharedPreferences.Editor se = spf.edit();
                        se.putString("MediaType", "AudioGallery");
                        se.commit();

                        // Picks from the external audio table with request code 50; the result's
                        // content URI is resolved to a file path by getPathFromUri.
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra("mime_type", "audio/3gpp");
                        intent.putExtra("duration", 3000);
                        startActivityForResult(intent, 50);
                        break;
                    }
                    case 1: {
                        try {
                            // PermissionHelper is called for three permissions before the recorder
                            // opens; this block then continues straight on to recording without
                            // waiting for the user's answer.
                            PermissionHelper.requestPermissionIfNeeded(RPF_Bilaspur_Group_Chat.this, Manifest.permission.RECORD_AUDIO);
                            PermissionHelper.requestPermissionIfNeeded(RPF_Bilaspur_Group_Chat.this, Manifest.permission.ACCESS_FINE_LOCATION);
                            PermissionHelper.requestPermissionIfNeeded(RPF_Bilaspur_Group_Chat.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
                            SharedPreferences.Editor se = spf.edit();
                            se.putString("MediaType", "AudioCapture");
                            se.commit();

                            AndroidAudioRecorder recorder= AndroidAudioRecorder.with(RPF_Bilaspur_Group_Chat.this);

                            recorder.setFilePath(audioFilePath);
                            recorder.setColor(ContextCompat.getColor(RPF_Bilaspur_Group_Chat.this, R.color.colorPrimary));
                            // Request code 0 is the one the AudioCapture branch of
                            // onActivityResult checks for; changing one requires changing the
                            // other.
                            recorder.setRequestCode(0);
                            recorder.setSource(AudioSource.MIC);
                            recorder.setChannel(AudioChannel.STEREO);
                            recorder.setSampleRate(AudioSampleRate.HZ_48000);
                            // With auto start off, the recorder screen opens idle and the user
                            // starts recording there.
                            recorder.setAutoStart(false);
                            recorder.setKeepDisplayOn(true);
                            recorder.record();


                        } catch (Exception ex) {
                            // Any failure while setting up the recorder is shown as a toast with
                            // the exception text, and nothing is sent.
                            ex.printStackTrace();
                            String errorMessage = ex.toString();
                            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                    }
                }
            }
        });
        builder.create().show();
    }

    /**
     * Holds the most recently built tip; each tip method overwrites it.
     */
    ShowcaseView showcaseView;
    /**
     * Fifth and last tip of the first-run tour, pointing at the audio button; its hide listener
     * marks the tour as seen.
     */
    void showAudioButtonTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnAudio, this);

        ShowcaseView.Builder buildr = new ShowcaseView.Builder(this);
        buildr.withMaterialShowcase();
        buildr.setTarget(viewTarget);
        buildr.setContentText("आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो " +
                "रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");

        buildr.setStyle(R.style.CustomShowcaseTheme2);
        buildr.setShowcaseEventListener(this);
        buildr.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = buildr.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Last tip of the tour: remember that it was shown
                SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor se = spf.edit();
                // onCreate compares against this exact "True"; leaving the screen before this tip
                // closes leaves it unset, and the tour starts again from the first tip next time.
                se.putString("SVGroupChat", "True");
                se.commit();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * The builders register the activity itself as a listener, and these four callbacks do
     * nothing; the chaining between tips lives in the listeners attached after each build.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Second tip, on the message box; when it is hidden, the send button tip is shown.
     */
    void showSendInputTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Puts the tip's end button at the bottom right. The image, audio and send button tips
        // pass wrap-content params with no rules.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.ChatMSG, this);

        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendButtonTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * First tip of the tour, started from onCreate only while "SVGroupChat" is not "True"; when it
     * is hidden, the message box tip follows.
     */
    void showChatListTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget viewTarget = new ViewTarget(R.id.LV_Chat_List, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendInputTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Fourth tip, on the image button; when it is hidden, the audio button tip follows.
     */
    void showImageButtonTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnSendImages, this);

        ShowcaseView.Builder buildr = new ShowcaseView.Builder(this);
        buildr.withMaterialShowcase();
        buildr.setTarget(viewTarget);
        buildr.setContentText("आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल" +
                " में से भी सेलेक्ट कर सकते हो|");

        buildr.setStyle(R.style.CustomShowcaseTheme2);
        buildr.setShowcaseEventListener(this);
        buildr.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = buildr.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAudioButtonTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Third tip, on the send button; when it is hidden, the image button tip follows.
     */
    void showSendButtonTip() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        ViewTarget viewTarget = new ViewTarget(R.id.btnSendMSG, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(viewTarget);
        builder.setContentText("मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_bilaspur_view_custom_button);
        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);
        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showImageButtonTip();
            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * Resolves a content URI to a file system path through the MediaStore DATA column; the
     * AudioGallery branch uses it before reading the file.
     */
    public String getPathFromUri(Uri contentUri) {

        Cursor cursor = null;
        try {

            String[] proj = {MediaStore.Images.Media.DATA};

            // managedQuery returns a cursor tied to this activity's lifecycle, so it is not closed
            // here.
            cursor = managedQuery(contentUri,
                    proj, // Which columns to
                    // return
                    null, // WHERE clause;
                    // which rows to
                    // return (all rows)
                    null, // WHERE clause
                    // selection
                    // arguments (none)
                    null); // Order-by clause

            // Images.Media.DATA is the shared MediaColumns DATA column, so the same projection
            // also works for the audio URI from the request 50 pick.
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reads the path from the first row, using the column index stored in the field above.
        return cursor.getString(columnIndex);
    }

    // Fetching calls this again when done, so the chat keeps polling while the screen is open
    // While a reload waits for its reply, a send or a return to the screen starts no second one.
    public void reloadChatIfOnline() {
        // When there is no network, no fetch starts and the loop stops. It resumes only when
        // onRestart or a successful send calls this again.
        if (isChatVisible && !isLoading) {
            NetworkChecker netCheck = new NetworkChecker(this.getApplicationContext());
            if (netCheck.isConnected()) {
                fetchChatMessages();
            }
        }
    }

    Handler handler = new Handler();

    /**
     * Dispatches on the stored "MediaType" first and the request code second. The audio branches
     * send as soon as the data is read, while the image branches only prepare messageContent and
     * let the preview dialog's send button post it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
        // An empty default matches no branch, so a result arriving before any media choice was
        // stored is ignored.
        String mediaType = spf.getString("MediaType", "");
        if (mediaType.equals("AudioCapture")) {
            switch (requestCode) {
                case 0:
                    if (resultCode == RESULT_OK) {
                        File file = new File(audioFilePath);
                        try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        FileInputStream fis = new FileInputStream(file);

                        // Copies the recording in 1024-byte chunks until read returns -1, so the
                        // whole file ends up in memory before encoding.
                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = fis.read(buf)))
                            bos.write(buf, 0, n);
                        fis.close();
                           // Base64.DEFAULT inserts line breaks into the output, so the server
                           // receives the encoded text with those breaks included.
                           messageContent =  Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                            messageType = "Audio";
                        // When offline, the content stays in the fields unsent; the next text send
                        // overwrites it.
                        if (new NetworkChecker(this.getApplicationContext()).isConnected()) {
                            sendChatMessage();
                        }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(this, "Audio was not recorded", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else if (mediaType.equals("AudioGallery")) {
            switch (requestCode) {
                case 50:
                    if (resultCode == RESULT_OK) {
                        try {
                        // Resolves the picked audio to a file path; a null path or an unreadable
                        // file ends in the catch below with only a stack trace.
                        String path = getPathFromUri(data.getData());

                       File file = new File(path);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        FileInputStream fis = new FileInputStream(file);

                        byte[] buf = new byte[1024];
                        int n;
                        while (-1 != (n = fis.read(buf)))
                            bos.write(buf, 0, n);
                        fis.close();

                        messageContent =  Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                        messageType = "Audio";
                        if (new NetworkChecker(this.getApplicationContext()).isConnected()) {
                            sendChatMessage();
                        }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    break;
            }
        } else if (mediaType.equals("ImageCapture")) {
            Bitmap thumbnail;
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        try {
                            Bundle extras = data.getExtras();
                            // Without an output URI, the camera returns a small preview bitmap
                            // under the "data" extra, and that bitmap is what gets sent.
                            thumbnail = (Bitmap) extras.get("data");
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            messageContent = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                            messageType = "Image";
                            ImageView image = (ImageView) imageDialog.findViewById(R.id.viewImage);
                            Button sendBtn = (Button) imageDialog.findViewById(R.id.btnSend);
                            // Setting listeners on every result replaces the ones from the
                            // previous image, so each button acts only on the latest
                            // messageContent.
                            sendBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (new NetworkChecker(RPF_Bilaspur_Group_Chat.this.getApplicationContext()).isConnected()) {
                                        sendChatMessage();
                                    }
                                    // The dialog closes whether or not a send started; when
                                    // offline, the image is dropped silently.
                                    imageDialog.dismiss();
                                }
                            });
                            Button cancleBtn = (Button) imageDialog.findViewById(R.id.btnCancle);
                            cancleBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageDialog.dismiss();
                                }
                            });
                            View imgBack = imageDialog.findViewById(R.id.imgBack);
                            imgBack.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageDialog.dismiss();
                                }
                            });
                            image.setImageBitmap(thumbnail);
                            imageDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                    }
                    break;
            }
        } else if (mediaType.equals("ImageGallery")) {
            // This branch ignores requestCode, so any OK result while "MediaType" is
            // "ImageGallery" is decoded as an image URI.
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                    Bitmap thumbnail = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // The image is forced to 150 by 150 pixels without keeping its aspect ratio;
                    // for example, a 1200 by 800 photo is squeezed to 150 by 150 before being
                    // encoded as JPEG.
                    Bitmap bitmapImage = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    messageContent = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    messageType = "Image";
                    ImageView image = (ImageView) imageDialog.findViewById(R.id.viewImage);
                    // The preview shows the full decoded bitmap, not the 150-pixel version that is
                    // actually sent.
                    image.setImageBitmap(thumbnail);
                    Button sendBtn = (Button) imageDialog.findViewById(R.id.btnSend);
                    sendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (new NetworkChecker(RPF_Bilaspur_Group_Chat.this.getApplicationContext()).isConnected()) {
                                sendChatMessage();
                            }
                            imageDialog.dismiss();
                        }
                    });
                    Button cancleBtn = (Button) imageDialog.findViewById(R.id.btnCancle);
                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    View imgBack = imageDialog.findViewById(R.id.imgBack);
                    imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    imageDialog.show();
                } catch (Exception e) {
                    Log.v("error789", "" + e.getMessage());

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared first so that a fetch reply arriving after leaving does not start another
        // request.
        isChatVisible = false;
        Intent nextScreen = new Intent(getApplicationContext(), RPF_Bilaspur_DashboardActivity.class);
        // CLEAR_TOP brings an existing dashboard forward and removes the activities above it,
        // instead of adding another dashboard copy.
        nextScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextScreen);
        finish();
        super.onBackPressed();
    }

    /**
     * Order matters here: isChatVisible and serverUrl must be set before the first reload, the
     * dialog must exist before any image result, and bindViews must run before listeners are
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_bilaspur_group_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        isChatVisible = true;

        SharedPreferences spf = getSharedPreferences("UserData", MODE_PRIVATE);
        SharedPreferences.Editor se = spf.edit();
        // Resetting to 0 makes the first non-empty fetch of every visit fill the list, regardless
        // of the count stored last time.
        se.putInt("OldCount", 0);
        se.commit();

        serverUrl = appConfig.serviceUrl;
        // Created once per activity; the image branches of onActivityResult fill and show it.
        imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_bilaspur_view_image_for_chatting_layout);

        bindViews();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box does nothing, so the button is never disabled without a send to
                // re-enable it.
                if (messageInput.getText().length() != 0) {
                    messageType = "Text";
                    messageContent = messageInput.getText().toString();
                    // The button stays disabled until the send callback, or a missing network,
                    // re-enables it, which blocks a second tap from sending the same text twice.
                    sendButton.setEnabled(false);
                    if (new NetworkChecker(RPF_Bilaspur_Group_Chat.this.getApplicationContext()).isConnected()) {
                        sendChatMessage();
                    } else {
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
        // Starts the polling loop; the reply of each fetch schedules the next one.
        reloadChatIfOnline();

        spf = getSharedPreferences("UserData", MODE_PRIVATE);
        String showCaseView = spf.getString("SVGroupChat", "");
        // The tour runs until its last tip is hidden, because only that tip writes "True".
        if (!showCaseView.equals("True")) {
            showChatListTip();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isChatVisible = true;
        reloadChatIfOnline();
    }

    @Override
    protected void onStop() {
        // Only stops new fetches from being scheduled; a request already in flight still completes
        // and updates the list.
        isChatVisible = false;
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow follows the same route as the back key, so it also stops polling
        // and returns to the dashboard.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears everything super saved, including view state, so a recreated screen starts as if
        // newly opened.
        outState.clear();
    }
}
