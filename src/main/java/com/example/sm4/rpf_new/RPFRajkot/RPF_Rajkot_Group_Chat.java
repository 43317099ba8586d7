/*
 * Runs a group chat screen that polls a web service for the message list and sends text, image and
 * audio messages. refreshChat and loadChatMessages form a loop: each finished load, whether it
 * succeeds or fails, calls refreshChat again. refreshChat starts the next load only while
 * chatActive is true, no load is in flight and the device is online. Each send first puts its
 * payload in messageType and messageContent, which sendChatMessage reads, so those fields must be
 * set before every send. The picker dialogs save their media kind under "MediaType" in the
 * "UserData" preferences, and onActivityResult uses it to decide how to decode the result. On
 * first use, a chain of five showcase tours walks through the controls.
 */
package com.example.sm4.rpf_new.RPFRajkot;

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

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFRajkot.adapter.ChatMessageAdapter;
import com.example.sm4.rpf_new.RPFRajkot.model.GroupChatMessage;
import com.example.sm4.rpf_new.RPFRajkot.response.GroupChatResponse;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;

/**
 * Implements OnShowcaseEventListener so each tour builder can take this as its listener. Its four
 * interface methods here are all empty. The step-to-step chaining comes from the anonymous
 * listeners set on each built ShowcaseView.
 */
public class RPF_Rajkot_Group_Chat extends AppCompatActivity implements OnShowcaseEventListener {

    EditText messageInput;
    ImageView sendButton, imageButton, audioButton;
    /**
     * Static, so it is shared by every instance of the screen. onCreate and onRestart set it,
     * onStop and onBackPressed clear it, and refreshChat reads it to allow or stop the polling
     * loop.
     */
    static boolean chatActive;
    /**
     * True from the start of a load until its response, its error or a setup exception, so
     * refreshChat never starts a second request while one is pending.
     */
    boolean isLoading = false;
    ListView chatList;
    /**
     * Set just before each send and read by sendChatMessage. messageType is one of "Text", "Image"
     * or "Audio", and messageContent holds the typed text or a Base64 string of the media bytes.
     */
    String messageType = "", messageContent = "";
    Toolbar toolbar;
    Handler handler = new Handler();
    ServiceUrls chatConfig = new ServiceUrls();
    /**
     * Static and set from chatConfig.webServiceUrl in onCreate. loadChatMessages appends the group
     * chat method to it, so it must be set before the first refreshChat.
     */
    public static String baseUrl = "";
    /**
     * Holds the most recently built tour step; each show...Tour method overwrites it.
     */
    ShowcaseView showcaseView;

    /**
     * Row count the list adapter was last built with. Each successful load with rows reloads it
     * from "OldCount" in the "UserData" preferences, falling back to 0.
     */
    int oldCount = 0;
    /**
     * Written and then read back within the same getFilePathFromUri call.
     */
    int columnIndex;
    /**
     * Created once in onCreate with the image preview layout. Each image result rewires its send,
     * cancel and back views before showing it.
     */
    Dialog imageDialog;
    List<GroupChatMessage> messages = new ArrayList<GroupChatMessage>();
    GroupChatResponse chatResponse;

    /**
     * Fixed file that the audio recorder is pointed at and that the AudioCapture branch of
     * onActivityResult reads back. Every recording uses this same path.
     */
    private static final String recordingPath = Environment
            .getExternalStorageDirectory().getPath() + "/recorded_audio.wav";

    /**
     * Fetches the full message table with a GET and parses it with Gson into GroupChatResponse. It
     * builds a new adapter only when the row count has grown. Every exit path clears isLoading
     * before calling refreshChat, and that is what keeps the polling loop running.
     */
    private void loadChatMessages() {
        try {
            // Set before the request is built, so a refreshChat triggered by a send callback
            // during this load starts nothing.
            isLoading = true;
            ANRequest.GetRequestBuilder request = AndroidNetworking.get(baseUrl + chatConfig.getGroupChatMethod);
            request.setTag("test");
            request.setPriority(Priority.IMMEDIATE);
            request.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    isLoading = false;
                    try {
                        // Exact match on the serialized reply. A reply that differs in key order
                        // or spacing goes to the Gson branch instead of clearing the list.
                        if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                            chatList.setAdapter(null);
                        } else {
                            Gson gson = new Gson();
                            chatResponse = gson.fromJson(response.toString(), GroupChatResponse.class);
                            // The whole table is replaced on each load, so messages reflects the
                            // last parsed reply.
                            messages = chatResponse.getTable();

                            int cmp = messages.size();
                            // get(0) needs at least one row. With an empty table the exception
                            // reaches the outer catch, which calls refreshChat.
                            Log.d("Data", messages.get(0).getGroupChatId() + "");
                            try {
                                SharedPreferences prf = getSharedPreferences("UserData", MODE_PRIVATE);
                                oldCount = prf.getInt("OldCount", 0);
                            } catch (Exception ee) {
                                oldCount = 0;
                            }

                            // Only rebuild the list when new messages have arrived
                            if (cmp > oldCount) {
                                // Example: after onCreate OldCount is 0, so a reply of 12 rows
                                // builds the adapter and saves 12. A later reply of 12 rows leaves
                                // the list as it is, and 13 rows rebuilds it and saves 13. A reply
                                // with fewer rows than the stored count does not rebuild.
                                chatList.setAdapter(new ChatMessageAdapter(RPF_Rajkot_Group_Chat.this, messages));
                                SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                edt.putInt("OldCount", cmp);
                                // commit writes synchronously, so the next load already reads the
                                // new count.
                                edt.commit();
                            }
                        }
                        // Starts the next poll at once. isLoading is already false here, so the
                        // guard in refreshChat lets it through.
                        refreshChat();

                    } catch (Exception ec) {
                        ec.printStackTrace();
                        refreshChat();
                    }
                }

                @Override
                public void onError(ANError error) {
                    // A failed request also clears the flag and calls refreshChat, so while online
                    // it is retried right away.
                    isLoading = false;
                    refreshChat();
                    Log.d("Data", error + "");
                }
            });
        } catch (Exception ec) {
            // Reached if building or queuing the request throws; the flag is cleared so
            // refreshChat can try again.
            isLoading = false;
            refreshChat();
            ec.printStackTrace();
        }
    }

    /**
     * Sends messageType and messageContent as the logged-in user's message, taking the user id
     * from "SuperUserID" in the "LoginData" preferences, or "" if it is absent. The Retrofit
     * callback re-enables sendButton. On success it also calls refreshChat, which starts a load
     * unless one is already pending.
     */
    private void sendChatMessage() {
        try {
            SharedPreferences prf = getSharedPreferences("LoginData", MODE_PRIVATE);
            RPFRajkotApiClient.createApi().Set_GroupChat(prf.getString("SuperUserID", "").toString(), messageType, messageContent, new Callback<Object>() {
                @Override
                public void success(Object object, Response response) {
                    try {
                        // Both branches clear the input and re-enable send, whatever text the
                        // server returns. A failure re-enables the button too.
                        if (object.toString().equals("{ResponseMessage=Successfully Send}")) {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        } else {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                        }
                        refreshChat();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    // No refreshChat is called here, so a failed send starts no reload.
                    sendButton.setEnabled(true);
                    error.printStackTrace();
                }
            });
        } catch (Exception ec) {
            ec.printStackTrace();
        }


    }

    /**
     * Must run after setContentView and before the click listeners in onCreate are set. If a cast
     * fails, a toast shows the exception and the fields not yet bound stay null.
     */
    public void bindViews() {
        try {
            chatList = (ListView) findViewById(R.id.LV_Chat_List);
            messageInput = (EditText) findViewById(R.id.ChatMSG);
            sendButton = (ImageView) findViewById(R.id.btnSendMSG);
            audioButton = (ImageView) findViewById(R.id.btnAudio);
            imageButton = (ImageView) findViewById(R.id.btnSendImages);
        } catch (Exception ec) {
            Toast.makeText(RPF_Rajkot_Group_Chat.this, ec.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers gallery or camera. MediaType is written before the picker starts because
     * onActivityResult branches on it first. The gallery uses request code 100 and the camera uses
     * 1.
     */
    public void showImageSourceDialog() {
        CharSequence colors[] = new CharSequence[]{"Select from gallery", "Capture new photo"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    edt.putString("MediaType", "ImageGallery");
                    edt.commit();
                    // select from gallery
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 100);
                } else if (which == 1) {
                    try {

                        SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        edt.putString("MediaType", "ImageCapture");
                        edt.commit();

                        // capture new image
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With no EXTRA_OUTPUT, the camera app returns only a small bitmap in the
                        // "data" extra, which the ImageCapture branch reads.
                        startActivityForResult(captureIntent, 1);
                    } catch (ActivityNotFoundException cnfe) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        });

        AlertDialog a = builder.create();
        a.show();
    }

    /**
     * Offers an audio pick from the media store with request code 50, or a new recording through
     * AndroidAudioRecorder with request code 0. Request code 0 matches case 0 in the AudioCapture
     * branch of onActivityResult.
     */
    public void showAudioSourceDialog() {
        CharSequence colors[] = new CharSequence[]{"Select from gallery", "Record new Audio"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0)
                {
                    SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    edt.putString("MediaType", "AudioGallery");
                    edt.commit();
                    // select from gallery
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

                    photoPickerIntent.putExtra("mime_type", "audio/3gpp");

                    photoPickerIntent.putExtra("duration", 3000);

                    startActivityForResult(photoPickerIntent, 50);

                }
                else if (which == 1) {
                    try{

                        PermissionHelper.requestPermission(RPF_Rajkot_Group_Chat.this, Manifest.permission.RECORD_AUDIO);
                        PermissionHelper.requestPermission(RPF_Rajkot_Group_Chat.this,  Manifest.permission.ACCESS_FINE_LOCATION);
                        PermissionHelper.requestPermission(RPF_Rajkot_Group_Chat.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        edt.putString("MediaType", "AudioCapture");
                        edt.commit();

                        cafe.adriel.androidaudiorecorder.AndroidAudioRecorder recorder = cafe.adriel.androidaudiorecorder.AndroidAudioRecorder.with(RPF_Rajkot_Group_Chat.this);
                        // Must be the same path the AudioCapture branch opens after the recorder
                        // returns.
                        recorder.setFilePath(recordingPath);
                        recorder.setColor(ContextCompat.getColor(RPF_Rajkot_Group_Chat.this, R.color.colorPrimary));
                        // Request code 0 is the one the AudioCapture branch switches on.
                        recorder.setRequestCode(0);
                        recorder.setSource(cafe.adriel.androidaudiorecorder.model.AudioSource.MIC);
                        recorder.setChannel(cafe.adriel.androidaudiorecorder.model.AudioChannel.STEREO);
                        recorder.setSampleRate(cafe.adriel.androidaudiorecorder.model.AudioSampleRate.HZ_48000);
                        recorder.setAutoStart(false);
                        recorder.setKeepDisplayOn(true);
                        recorder.record();
                    } catch (Exception ec){
                        ec.printStackTrace();
                        Toast.makeText(getApplicationContext(), ec.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        AlertDialog a = builder.create();
        a.show();
    }

    /**
     * Fifth and final tour step, reached from showImageButtonTour. Its hide handler saves the flag
     * that onCreate checks.
     */
    void showAudioButtonTour() {

        // No alignment rules are added, unlike in the list and input steps, so the end button
        // keeps the default placement of its parent.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewTarget target = new ViewTarget(R.id.btnAudio, this);
        ShowcaseView.Builder ssc = new ShowcaseView.Builder(this);
        ssc.withMaterialShowcase();
        ssc.setTarget(target);
        ssc.setContentText("आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        ssc.setStyle(R.style.CustomShowcaseTheme2);
        ssc.setShowcaseEventListener(this);
        ssc.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = ssc.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // Last step of the tour: remember that it has been shown
                SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                edt.putString("SVGroupChat", "True");
                edt.commit();

            }
        });
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    /**
     * Second tour step, reached from showChatListTour; hiding it opens showSendButtonTour.
     */
    void showMessageInputTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These two rules pin the end button to the bottom-right corner of its parent.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.ChatMSG, this);
        ShowcaseView.Builder ssc = new ShowcaseView.Builder(this);
        ssc.withMaterialShowcase();
        ssc.setTarget(target);
        ssc.setContentText("आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|");
        ssc.setStyle(R.style.CustomShowcaseTheme2);
        ssc.setShowcaseEventListener(this);
        ssc.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = ssc.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendButtonTour();
            }
        });
    }

    /**
     * First tour step, started by onCreate while "SVGroupChat" is not "True". Hiding it opens
     * showMessageInputTour, and the steps run in this order: list, input, send, image, audio. The
     * flag is saved only when the audio step hides, so leaving the screen mid-tour restarts the
     * tour from this step on the next onCreate.
     */
    void showChatListTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        ViewTarget target = new ViewTarget(R.id.LV_Chat_List, this);
        ShowcaseView.Builder ssc = new ShowcaseView.Builder(this);
        ssc.withMaterialShowcase();
        ssc.setTarget(target);
        ssc.setContentText("ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|");
        ssc.setStyle(R.style.CustomShowcaseTheme2);
        ssc.setShowcaseEventListener(this);
        ssc.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = ssc.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showMessageInputTour();
            }
        });
    }

    /**
     * Fourth tour step, reached from showSendButtonTour; hiding it opens showAudioButtonTour.
     */
    void showImageButtonTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewTarget target = new ViewTarget(R.id.btnSendImages, this);
        ShowcaseView.Builder ssc = new ShowcaseView.Builder(this);
        ssc.withMaterialShowcase();
        ssc.setTarget(target);
        ssc.setContentText("आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        ssc.setStyle(R.style.CustomShowcaseTheme2);
        ssc.setShowcaseEventListener(this);
        ssc.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = ssc.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAudioButtonTour();
            }
        });
    }

    /**
     * Third tour step, reached from showMessageInputTour; hiding it opens showImageButtonTour.
     */
    void showSendButtonTour() {

        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ViewTarget target = new ViewTarget(R.id.btnSendMSG, this);
        ShowcaseView.Builder ssc = new ShowcaseView.Builder(this);
        ssc.withMaterialShowcase();
        ssc.setTarget(target);
        ssc.setContentText("मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|");
        ssc.setStyle(R.style.CustomShowcaseTheme2);
        ssc.setShowcaseEventListener(this);
        ssc.replaceEndButton(R.layout.rpf_rajkot_view_custom_button);
        showcaseView = ssc.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showImageButtonTour();
            }
        });
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    /**
     * Looks up a content URI through managedQuery and reads the DATA column of the first row. If
     * the query throws, cursor stays null and the getString call throws. The AudioGallery branch
     * of onActivityResult catches that exception, so no message is sent.
     */
    public String getFilePathFromUri(Uri uri) {
        String selectedVideoPath = "";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = managedQuery(uri, filePathColumn, null, null, null);
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectedVideoPath = cursor.getString(columnIndex);
        return selectedVideoPath;
    }

    // Reloads the messages while the screen is open and the device is online
    // While a reload waits for its reply, a send or a return to the screen starts no second one.
    public void refreshChat() {
        // Example: onCreate calls this with chatActive true and no load pending, so a load starts.
        // A send that finishes mid-load finds isLoading true and does nothing, and the pending
        // load's reply starts the next one. If the device is offline at a check, the loop stops
        // until a send, onRestart or onCreate calls this again.
        if (chatActive && !isLoading && new NetworkChecker(getApplicationContext()).isConnected()) {
            loadChatMessages();
        }
    }

    /**
     * Chooses a branch by the MediaType preference, then by request code. Each branch turns the
     * chosen media into a Base64 string in messageContent. Audio is sent at once when online,
     * while an image is first shown in imageDialog and sent only from that dialog's send button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SharedPreferences prf = getSharedPreferences("UserData", MODE_PRIVATE);
        // MediaType stays set after a pick until the next dialog choice. The first three branches
        // also check the request code, while the ImageGallery branch acts on any result whose
        // resultCode is RESULT_OK.
        if (prf.getString("MediaType", "").equals("AudioCapture")) {

            switch (requestCode) {
                case 0:

                    if (resultCode == RESULT_OK) {
                        File filePath = new File(recordingPath);

                        try {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();

                            FileInputStream fis = new FileInputStream(filePath);

                            byte[] buf = new byte[1024];
                            int n;

                            // Copies the whole file into memory in 1024-byte chunks. A 3000-byte
                            // file takes reads of 1024, 1024 and 952 bytes, then read returns -1
                            // and the loop ends.
                            while (-1 != (n = fis.read(buf))) {
                                out.write(buf, 0, n);
                            }
                            fis.close();


                            // Base64 grows the data by a third, so 3000 bytes become 4000
                            // characters; DEFAULT also inserts line breaks.
                            messageContent = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
                            messageType = "Audio";
                            // When offline, no send is made and no toast is shown; the encoded
                            // audio stays in messageContent only until the next send overwrites
                            // it.
                            if (new NetworkChecker(getApplicationContext()).isConnected()) {
                                sendChatMessage();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(this, "Audio was not recorded", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } else if (prf.getString("MediaType", "").equals("AudioGallery")) {
            if (resultCode == RESULT_OK) {

                switch (requestCode) {
                    case 50:
                        try {

                        // getData gives the content URI of the chosen track, and
                        // getFilePathFromUri turns it into a file path.
                        Uri selectedImagePath = data.getData();
                        String wavPath = getFilePathFromUri(selectedImagePath);
                        File filePath = new File(wavPath);

                            ByteArrayOutputStream out = new ByteArrayOutputStream();

                            FileInputStream fis = new FileInputStream(filePath);

                            byte[] buf = new byte[1024];
                            int n;

                            while (-1 != (n = fis.read(buf))) {
                                out.write(buf, 0, n);
                            }
                            fis.close();


                            messageContent = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
                            messageType = "Audio";
                            if (new NetworkChecker(getApplicationContext()).isConnected()) {
                                sendChatMessage();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;

                }
            }

        } else if (prf.getString("MediaType", "").equals("ImageCapture")) {

            if (resultCode == RESULT_OK) {

                switch (requestCode) {
                    case 1:
                        try {

                            Bitmap editedImage = (Bitmap) data.getExtras().get("data");

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            editedImage.compress(Bitmap.CompressFormat.PNG, 100, baos);

                            messageContent = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

                            messageType = "Image";

                            // The listeners are set again on every result, replacing those from
                            // the previous image. The send button reads messageContent when it is
                            // clicked, so it sends the latest encoded image.
                            ImageView iv = (ImageView) imageDialog.findViewById(R.id.viewImage);

                            Button send = (Button) imageDialog.findViewById(R.id.btnSend);
                            send.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When offline, the dialog closes without sending.
                                    if (new NetworkChecker(getApplicationContext()).isConnected()) {
                                        sendChatMessage();
                                    }
                                    imageDialog.dismiss();
                                }
                            });

                            Button cancel = (Button) imageDialog.findViewById(R.id.btnCancle);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageDialog.dismiss();
                                }
                            });

                            View back = imageDialog.findViewById(R.id.imgBack);
                            back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    imageDialog.dismiss();
                                }
                            });

                            // The preview shows the same bitmap that was encoded.
                            iv.setImageBitmap(editedImage);
                            imageDialog.show();
                        } catch (Exception ezx) {
                            ezx.printStackTrace();
                        }
                        break;
                }
            }
        } else if (prf.getString("MediaType", "").equals("ImageGallery")) {
            if (resultCode == RESULT_OK) {

                try {
                    // When an Image is picked
                    // Get the Image from data

                    Uri selectedImage = data.getData();
                    InputStream imageStream = getContentResolver().openInputStream(selectedImage);

                    Bitmap img = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // Scaled to a fixed 150 by 150 without keeping the aspect ratio, so a 3000 by
                    // 2000 photo becomes a stretched square. The JPEG of this small copy is what
                    // gets sent.
                    Bitmap scaledImg = Bitmap.createScaledBitmap(img, 150, 150, true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    scaledImg.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    messageContent = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                    messageType = "Image";

                    ImageView iv = (ImageView) imageDialog.findViewById(R.id.viewImage);

                    Button send = (Button) imageDialog.findViewById(R.id.btnSend);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (new NetworkChecker(getApplicationContext()).isConnected()) {
                                sendChatMessage();
                            }
                            imageDialog.dismiss();
                        }
                    });

                    Button cancel = (Button) imageDialog.findViewById(R.id.btnCancle);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });

                    View back = imageDialog.findViewById(R.id.imgBack);
                    back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });

                    // The preview shows the full decoded image, not the 150 by 150 copy that is
                    // encoded.
                    iv.setImageBitmap(img);
                    imageDialog.show();


                } catch (Exception e) {
                    Log.v("error789", "" + e.getMessage());
                }
            }
        }
    }

    /**
     * Clears chatActive first, so the polling loop stops at its next refreshChat check. It then
     * returns to the dashboard with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     */
    @Override
    public void onBackPressed() {

        chatActive = false;

        Intent i = new Intent(getApplicationContext(), RPF_Rajkot_DashboardActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

        super.onBackPressed();
    }

    /**
     * Sets up the toolbar and views and resets OldCount. It then starts polling and, on first use,
     * the tour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_rajkot_group_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must be true before refreshChat below, or the first load never starts.
        chatActive = true;
        SharedPreferences.Editor edt = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        // With OldCount at 0, any reply with at least one row exceeds it, so the first load fills
        // the list.
        edt.putInt("OldCount", 0);
        edt.commit();

        // Must come before refreshChat, since loadChatMessages builds its URL from baseUrl.
        baseUrl = chatConfig.webServiceUrl;

        // Built once here and reused by every image result in onActivityResult.
        imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_rajkot_view_image_for_chatting_layout);

        // Must run before the listeners below, which are set on the views it binds.
        bindViews();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored. The button is disabled before sending and is re-enabled
                // when the send ends. When offline, nothing is sent and the button is re-enabled.
                if (messageInput.getText().length() != 0) {
                    messageType = "Text";
                    messageContent = messageInput.getText().toString();
                    sendButton.setEnabled(false);
                    if (new NetworkChecker(getApplicationContext()).isConnected()) {
                        sendChatMessage();
                    } else {
                        sendButton.setEnabled(true);
                    }
                }
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showImageSourceDialog();
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showAudioSourceDialog();
            }
        });

        // Starts the polling loop. It runs until chatActive is cleared, or until the device is
        // offline when a load ends.
        refreshChat();

        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("SVGroupChat", "").equals("True")) {
            showChatListTour();
        }


    }

    /**
     * Sets the flag again after onStop cleared it and restarts polling, since the loop ended once
     * chatActive turned false.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        chatActive = true;
        refreshChat();
    }

    @Override
    protected void onStop() {
        // Once this is false, the reply of a load still in flight does not start another.
        chatActive = false;
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the superclass has filled it means nothing is restored after
        // the activity is recreated, including view state.
        outState.clear();
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }
}
