/*
 * Runs a group chat screen that polls the server for messages, shows them in a list, and posts
 * text, images or audio back. loadChatMessages and refreshChatIfOnline form a loop: each finished
 * request calls refreshChatIfOnline, which starts another load only while chatActive is true, no
 * load is pending and the network is up. Outgoing content is staged in the mediaType and
 * encodedContent fields, and sendChatMessage reads them when it is called. For image and audio, a
 * "MediaType" value saved in the "UserData" preferences before another activity launches decides
 * how onActivityResult reads the result. On first use, a chain of five tutorial overlays runs;
 * each one starts the next when it hides.
 */
package com.example.sm4.rpf_new.RPFAgra;

import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.error.ANError;
import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioSource;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import androidx.core.content.ContextCompat;
import com.androidnetworking.common.Priority;
import com.androidnetworking.AndroidNetworking;
import android.Manifest;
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

import com.androidnetworking.common.ANRequest;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFAgra.adapter.ChatMessageAdapter;
import com.example.sm4.rpf_new.RPFAgra.model.GroupChatMessage;
import com.example.sm4.rpf_new.RPFAgra.response.GroupChatResponse;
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

public class RPF_Agra_Group_Chat extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * Static and empty until onCreate copies settings.baseUrl into it; loadChatMessages appends
     * settings.groupChatMethod to it.
     */
    public static String baseUrl = "";
    /**
     * Resolved once when the class loads. The recorder writes here and the AudioCapture branch of
     * onActivityResult reads the same file back, so each recording overwrites the previous one.
     */
    private static final String RECORDING_PATH = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
    /**
     * Static, so it is shared by every instance of this screen. onCreate and onRestart set it to
     * true; onStop and onBackPressed set it to false, and refreshChatIfOnline stops polling once
     * it is false.
     */
    static boolean chatActive;
    /**
     * True from the start of a GET until any of its outcomes. Each outcome clears it before
     * calling refreshChatIfOnline, because that method does nothing while this is true, and
     * polling would stop for good.
     */
    boolean isLoading = false;
    Toolbar toolbar;
    ListView chatList;
    EditText messageInput;
    ImageView sendButton, audioButton, imageButton;

    /**
     * Built once in onCreate with the image preview layout. Both image branches of
     * onActivityResult rewire its buttons and show it again.
     */
    Dialog imageDialog;

    GroupChatResponse chatResponse;
    List<GroupChatMessage> chatMessages = new ArrayList<>();
    /**
     * Payload for the next send: "Text" with the raw input, or "Image"/"Audio" with Base64 data.
     * Each sender sets both fields before calling sendChatMessage.
     */
    String mediaType = "", encodedContent = "";
    /**
     * Holds only the most recently built tutorial overlay; each tutorial method overwrites it.
     */
    ShowcaseView showcase;

    Handler handler = new Handler();
    ApiEndpoints settings = new ApiEndpoints();
    /**
     * oldCount is the row count last rendered, as read from the "OldCount" preference.
     * dataColumnIndex is written by getFilePathFromUri and read back in the same call.
     */
    int oldCount = 0, dataColumnIndex;

    /**
     * Loads the group chat messages; every response starts the next poll
     */
    private void loadChatMessages() {
        try {
            isLoading = true;
            // The URL is built at call time, so it depends on onCreate having set baseUrl first.
            ANRequest.GetRequestBuilder b = AndroidNetworking.get(baseUrl + settings.groupChatMethod);
            b.setTag("test");
            b.setPriority(Priority.IMMEDIATE);


            // The callbacks run asynchronously. Whichever one runs clears isLoading before it asks
            // for the next load.
            b.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onError(ANError anError) {
                    isLoading = false;
                    refreshChatIfOnline();
                    Log.d("Data", "" + anError);
                }

                @Override
                public void onResponse(JSONObject response) {
                    isLoading = false;
                    try {
                        // An exact text match against the serialized JSON. Any change in key
                        // order, spacing or wording makes this miss, and the response goes to the
                        // Gson branch instead.
                        if (response.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                            chatList.setAdapter(null);
                        } else {
                            Gson gson = new Gson();

                            // Gson maps the whole response onto GroupChatResponse, and getTable
                            // supplies the message rows.
                            chatResponse = gson.fromJson(response.toString(), GroupChatResponse.class);
                            chatMessages = chatResponse.getTable();
                            int newCount = chatMessages.size();
                            // This needs at least one row. An empty table throws here, and the
                            // catch below schedules the next poll.
                            Log.d("Data", "" + chatMessages.get(0).getGroupChatId());
                            try {
                                SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                                // The stored count is read on every poll; if the read fails, it
                                // falls back to 0, which forces a redraw when the next check runs.
                                oldCount = sp.getInt("OldCount", 0);
                            } catch (Exception e) {
                                oldCount = 0;
                            }
                            // Redraws only when the row count grows. Example: onCreate stores 0
                            // and the first load returns 12 rows, so 12 > 0 draws the list and
                            // stores 12. A later poll with 12 rows draws nothing, and one with 13
                            // redraws. If the count stays the same or drops, the old adapter keeps
                            // showing its rows.
                            if(newCount>oldCount){
                                // A new adapter is built over the full list each time, rather than
                                // new rows being appended to the old one.
                                chatList.setAdapter(new ChatMessageAdapter(RPF_Agra_Group_Chat.this, chatMessages));
                                SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putInt("OldCount", newCount);
                                // commit writes synchronously, so the next poll's read sees the
                                // new count.
                                editor.commit();
                            }

                        }
                        // Every completed load, whether it succeeds, errors or finds no data,
                        // starts the next load at once, with no delay. Polling stops only when
                        // chatActive is false or the network check fails. An exception thrown
                        // earlier in this block skips this line, and the catch below schedules
                        // the next load instead.
                        refreshChatIfOnline();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or display error still schedules the next load, so one bad
                        // response does not end the loop.
                        refreshChatIfOnline();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is handled like an error reply:
            // clear the flag, then try again.
            isLoading = false;
            refreshChatIfOnline();
            e.printStackTrace();
        }
    }

    private void sendChatMessage() {
        try {
            // The sender id comes from the "LoginData" preferences; if it is missing, an empty
            // string is sent.
            SharedPreferences sp = getSharedPreferences("LoginData", Context.MODE_PRIVATE);
            String superUserID = sp.getString("SuperUserID", "");

            // Retrofit runs the call asynchronously with the current mediaType and encodedContent.
            // A later change to those fields does not affect this request.
            RPF_Agra_RetrofitClient.createApiService().Set_GroupChat(superUserID.toString(), mediaType, encodedContent, new Callback<Object>() {
                @Override
                public void success(Object response, Response response2) {
                    try {
                        // Both branches do the same work, so the reply text does not change the
                        // outcome: clear the input, enable the button again and request a reload.
                        if (response.toString().equals("{ResponseMessage=Successfully Send}")) {
                            // The text box is cleared after image and audio sends too, not only
                            // after text.
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                            // If a poll is already pending, this returns at once, and the pending
                            // poll's own callback starts the next load.
                            refreshChatIfOnline();
                        } else {
                            messageInput.setText("");
                            sendButton.setEnabled(true);
                            refreshChatIfOnline();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                    // On failure, only the button is enabled again. The typed text stays in the
                    // box for a retry, and no reload is requested.
                    sendButton.setEnabled(true);
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binding views
     */
    public void bindViews() {
        // Must run before onCreate attaches click listeners, because those calls go through these
        // fields.
        try {
            chatList = findViewById(R.id.LV_Chat_List);
            messageInput = findViewById(R.id.ChatMSG);
            sendButton = findViewById(R.id.btnSendMSG);
            audioButton = findViewById(R.id.btnAudio);
            imageButton = findViewById(R.id.btnSendImages);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Image dialog for image select source
     */
    public void showImageSourceDialog() {

        // The array order sets the index passed to the listener: 0 is the gallery, 1 is the
        // camera.
        CharSequence colors[] = new CharSequence[]{"Select from gallery", "Capture new photo"};


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The chosen source is saved to preferences before the other activity starts, because
        // onActivityResult picks its branch from this stored value.
        final SharedPreferences userData = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        SharedPreferences.Editor galleryEditor = userData.edit();
                        galleryEditor.putString("MediaType", "ImageGallery");
                        galleryEditor.commit();
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // Request code 100. The ImageGallery branch checks only the result code,
                        // so this number is not compared there.
                        startActivityForResult(intent, 100);
                        break;
                    case 1:

                        try {
                            SharedPreferences.Editor captureEditor = userData.edit();
                            captureEditor.putString("MediaType", "ImageCapture");
                            captureEditor.commit();
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 1 is the one the ImageCapture branch matches. If no
                            // camera app can handle the intent, the catch below shows a toast.
                            startActivityForResult(cameraIntent, 1);
                        } catch (ActivityNotFoundException anfe) {
                            //display an error message
                            String errorMessage = "Whoops - your device doesn't support capturing images!";
                            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        }


                        break;
                }
            }
        });

        builder.create().show();
    }


    /**
     * Audio dialog for audio select source
     */
    public void showAudioSourceDialog() {

        // Index 0 picks an existing file and index 1 records a new one, the same as in the image
        // dialog.
        CharSequence colors[] = new CharSequence[]{"Select from gallery", "Record new Audio"};


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final SharedPreferences userData = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        builder.setItems(colors, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        SharedPreferences.Editor galleryEditor = userData.edit();
                        galleryEditor.putString("MediaType", "AudioGallery");
                        galleryEditor.commit();
                        // Picks a row from the external audio table in MediaStore. The
                        // AudioGallery branch turns the returned uri into a file path.
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        intent.putExtra("mime_type", "audio/3gpp");
                        intent.putExtra("duration", 3000);
                        // Request code 50 is matched by the AudioGallery branch.
                        startActivityForResult(intent, 50);
                        break;
                    case 1:

                        try {
                            // PermissionUtils is asked for microphone, location and storage access
                            // in this order, and the recorder is set up in the same click.
                            PermissionUtils.requestPermission(RPF_Agra_Group_Chat.this, Manifest.permission.RECORD_AUDIO);
                            PermissionUtils.requestPermission(RPF_Agra_Group_Chat.this, Manifest.permission.ACCESS_FINE_LOCATION);
                            PermissionUtils.requestPermission(RPF_Agra_Group_Chat.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            SharedPreferences.Editor captureEditor = userData.edit();
                            captureEditor.putString("MediaType", "AudioCapture");
                            captureEditor.commit();
                            // Records stereo WAV at 48 kHz from the microphone into
                            // RECORDING_PATH. With auto start off, the user starts the recording.
                            // Request code 0 is the one the AudioCapture branch matches.
                            AndroidAudioRecorder recorder = AndroidAudioRecorder.with(RPF_Agra_Group_Chat.this);
                            recorder.setFilePath(RECORDING_PATH);
                            recorder.setColor(ContextCompat.getColor(RPF_Agra_Group_Chat.this, R.color.colorPrimary));
                            recorder.setRequestCode(0);
                            recorder.setSource(AudioSource.MIC);
                            recorder.setChannel(AudioChannel.STEREO);
                            recorder.setSampleRate(AudioSampleRate.HZ_48000);
                            recorder.setAutoStart(false);
                            recorder.setKeepDisplayOn(true);
                            recorder.record();
                        } catch (Exception anfe) {
                            anfe.printStackTrace();
                            Toast.makeText(getApplicationContext(), anfe.toString(), Toast.LENGTH_SHORT).show();
                        }


                        break;
                }
            }
        });

        builder.create().show();
    }



    /**
     * Last step of the tutorial chain, which runs list, message input, send button, image button,
     * then this one.
     */
    void showAudioTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Targets the view by id, so the overlay points at the audio button in the current layout.
        ViewTarget viewTarget = new ViewTarget(R.id.btnAudio, this);
        ShowcaseView.Builder sb2=new ShowcaseView.Builder(this);
        sb2.withMaterialShowcase();
        sb2.setTarget(viewTarget);
        // Hindi content text for this overlay, shown as written.
        String text_hindi="आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|";
        sb2.setContentText(text_hindi);
        sb2.setStyle(R.style.CustomShowcaseTheme2);
        sb2.setShowcaseEventListener(this);
        // Replaces the overlay's end button with a custom layout; every tutorial step does the
        // same.
        sb2.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcase = sb2.build();

        // These params have no alignment rules, so the end button keeps the default wrap-content
        // placement. The list and message steps pin it bottom-right instead.
        showcase.setButtonPosition(lps);
        // Set after build, this anonymous listener handles the step logic; the activity's own
        // listener methods are empty.
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView scv) {

                // The only place the "SVGroupChat" flag is written. If the chain is left before
                // this step hides, the whole tutorial runs again on the next onCreate.
                SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("SVGroupChat", "True");
                editor.commit();
            }
        });
    }




    /**
     * Second step; hiding it starts the send button step.
     */
    void showMessageTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the end button to the bottom-right corner of the overlay.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.ChatMSG, this);
        ShowcaseView.Builder sb2=new ShowcaseView.Builder(this);
        sb2.withMaterialShowcase();
        sb2.setTarget(viewTarget);
        String text_hindi="आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|";
        sb2.setContentText(text_hindi);
        sb2.setStyle(R.style.CustomShowcaseTheme2);
        sb2.setShowcaseEventListener(this);
        sb2.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcase = sb2.build();

        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView scv) {
                showSendTutorial();
            }
        });
    }


    /**
     * First step, started from onCreate when the flag is not "True"; hiding it starts the message
     * input step.
     */
    void showListTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewTarget viewTarget = new ViewTarget(R.id.LV_Chat_List, this);
        ShowcaseView.Builder sb2=new ShowcaseView.Builder(this);
        sb2.withMaterialShowcase();
        sb2.setTarget(viewTarget);
        String text_hindi="ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|";
        sb2.setContentText(text_hindi);
        sb2.setStyle(R.style.CustomShowcaseTheme2);
        sb2.setShowcaseEventListener(this);
        sb2.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcase = sb2.build();

        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView scv) {
                showMessageTutorial();
            }
        });
    }


    /**
     * Fourth step; hiding it starts the audio step.
     */
    void showImageTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewTarget viewTarget = new ViewTarget(R.id.btnSendImages, this);
        ShowcaseView.Builder sb2=new ShowcaseView.Builder(this);
        sb2.withMaterialShowcase();
        sb2.setTarget(viewTarget);
        String text_hindi="आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|";
        sb2.setContentText(text_hindi);
        sb2.setStyle(R.style.CustomShowcaseTheme2);
        sb2.setShowcaseEventListener(this);
        sb2.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcase = sb2.build();

        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView scv) {
                showAudioTutorial();
            }
        });
    }


    /**
     * Third step; hiding it starts the image button step.
     */
    void showSendTutorial(){
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewTarget viewTarget = new ViewTarget(R.id.btnSendMSG, this);
        ShowcaseView.Builder sb2=new ShowcaseView.Builder(this);
        sb2.withMaterialShowcase();
        sb2.setTarget(viewTarget);
        String text_hindi="मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|";
        sb2.setContentText(text_hindi);
        sb2.setStyle(R.style.CustomShowcaseTheme2);
        sb2.setShowcaseEventListener(this);
        sb2.replaceEndButton(R.layout.rpf_agra_view_custom_button);

        showcase = sb2.build();

        showcase.setButtonPosition(lps);
        showcase.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent e) {

            }

            @Override
            public void onShowcaseViewHide(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewShow(ShowcaseView scv) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView scv) {
                showImageTutorial();
            }
        });
    }

    /**
     * These four methods satisfy the OnShowcaseEventListener interface the activity implements.
     * The builders register the activity, but no tutorial logic runs here.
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


    /**
     * Resolves a content uri to a filesystem path through the MediaStore DATA column. The
     * AudioGallery branch uses it to open the picked audio file.
     */
    public String getFilePathFromUri(Uri u) {
        Cursor cursor = null;
        try {
            // The DATA column name is the common MediaColumns one, so this works for audio rows as
            // well as images.
            String[] projection = { MediaStore.Images.Media.DATA };
            cursor = managedQuery(u, projection, null, null, null);
            dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read, since a picked uri refers to a single item.
            cursor.moveToFirst();
        }catch(Exception e){
            e.printStackTrace();
        }
        return cursor.getString(dataColumnIndex);
    }


    //Refresh Chat
    // While a reload waits for its reply, a send or a return to the screen starts no second one.
    public void refreshChatIfOnline() {
        // If the network check fails, no later load is queued. Polling resumes only when a
        // completed send or onRestart calls this method again.
        if (chatActive && !isLoading) {
            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
            if (networkChecker.isConnected()) {
                loadChatMessages();
            }
        }
    }

    /**
     * The stored "MediaType" picks the branch, and the request code is then checked inside it.
     * Audio branches send as soon as they have encoded the data. Image branches first show the
     * preview dialog and send from its Send button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);



        SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        if (sp.getString("MediaType", "").equals("AudioCapture")) {
            // 0 is the request code given to the recorder in showAudioSourceDialog.
            if (requestCode == 0) {
                if (resultCode == RESULT_OK) {

                    try {
                        File file = new File(RECORDING_PATH);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // Copies the file in 1024-byte chunks. Try-with-resources closes the
                        // stream even if a read fails.
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            int byte_Read = 0;
                            byte[] bufferByte = new byte[1024];
                            while (-1 != (byte_Read = fileInputStream.read(bufferByte))) {
                                byteArrayOutputStream.write(bufferByte, 0, byte_Read);
                            }
                        }

                        // Base64 turns every 3 bytes into 4 characters, so a 30,000-byte WAV
                        // becomes a 40,000-character payload. The DEFAULT flag also inserts line
                        // breaks.
                        String encodedAudio = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                        this.encodedContent = encodedAudio;
                        this.mediaType = "Audio";
                        NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                        // With no network, the payload stays in the fields but nothing is sent and
                        // no message is shown.
                        if (networkChecker.isConnected()) {
                            sendChatMessage();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Audio was not recorded", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (sp.getString("MediaType", "").equals("AudioGallery")) {
            // Both the result code and request code 50 must match.
            if (resultCode == RESULT_OK && requestCode == 50) {
                try {
                    Uri uri = data.getData();
                    // The path comes from MediaStore, so the file is read straight from disk
                    // rather than through the content resolver.
                    String fileName = getFilePathFromUri(uri);
                    File file = new File(fileName);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        int byte_Read = 0;
                        byte[] bufferByte = new byte[1024];
                        while (-1 != (byte_Read = fileInputStream.read(bufferByte))) {
                            byteArrayOutputStream.write(bufferByte, 0, byte_Read);
                        }
                    }

                    String encodedAudio = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    this.encodedContent = encodedAudio;
                    this.mediaType = "Audio";
                    NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                    if (networkChecker.isConnected()) {
                        sendChatMessage();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } else if (sp.getString("MediaType", "").equals("ImageCapture")) {
            // Both the result code and request code 1 must match.
            if (resultCode == RESULT_OK && requestCode == 1) {


                try {
                    //this is image , you can convert this to byte array
                    Bitmap b = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    b.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
                    String encodedImage = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
                    this.encodedContent = encodedImage;
                    this.mediaType = "Image";

                    // The dialog is reused, so each result sets new listeners on the same buttons,
                    // replacing the previous ones.
                    ImageView viewImage = (ImageView) imageDialog.findViewById(R.id.viewImage);
                    Button sendBtn = (Button) imageDialog.findViewById(R.id.btnSend);
                    sendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                            if (networkChecker.isConnected()) {
                                // Sends the mediaType and encodedContent set above, unless another
                                // result has overwritten them before the tap.
                                sendChatMessage();
                            }
                            // The dialog closes even when the device is offline and nothing was
                            // sent.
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
                    View imaBack = imageDialog.findViewById(R.id.imgBack);
                    imaBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageDialog.dismiss();
                        }
                    });
                    viewImage.setImageBitmap(b);

                    imageDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        } else if (sp.getString("MediaType", "").equals("ImageGallery")) {
            // Only the result code is checked here, not request code 100.
            if (resultCode == RESULT_OK) {


                try {
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // Scales to exactly 150 by 150 pixels whatever the source shape, so a 4000 by
                    // 3000 photo is squeezed to a square before JPEG encoding.
                    Bitmap croppedBitmap = Bitmap.createScaledBitmap(selectedImage, 150, 150, true);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    String encodedImage = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
                    this.encodedContent = encodedImage;
                    this.mediaType = "Image";

                    ImageView viewImage = (ImageView) imageDialog.findViewById(R.id.viewImage);
                    Button sendBtn = (Button) imageDialog.findViewById(R.id.btnSend);
                    sendBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                            if (networkChecker.isConnected()) {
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
                    View imaBack = imageDialog.findViewById(R.id.imgBack);
                    imaBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            imageDialog.dismiss();
                        }
                    });
                    // The preview shows the full-size decoded image, while the server receives the
                    // 150 by 150 version.
                    viewImage.setImageBitmap(selectedImage);

                    imageDialog.show();


                } catch (Exception e) {
                    Log.v("error789",""+e.getMessage());
                }


            }
        }
    }


    @Override
    public void onBackPressed() {
        // Turns polling off before leaving, so a pending load's callback does not start another.
        chatActive = false;
        Intent intent = new Intent(getApplicationContext(), RPF_Agra_DashboardActivity.class);
        // CLEAR_TOP returns to an existing dashboard instance, if there is one, and removes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_agra_group_chat);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        // Must be true before the first refreshChatIfOnline call below, or no load starts.
        chatActive = true;
        SharedPreferences sp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Resetting the stored count to 0 makes the first non-empty load always draw the list.
        editor.putInt("OldCount", 0);
        editor.commit();
        // Copies the configured base URL into the static field that loadChatMessages reads.
        this.baseUrl = settings.baseUrl;

        // Created here so that any later activity result has a dialog ready to fill and show.
        imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_agra_view_image_for_chatting_layout);
        // Views are bound before the listeners below use them.
        bindViews();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input is ignored. Otherwise the button stays disabled until a send
                // completes, which blocks repeat taps while a request is pending. With no network
                // it is enabled again at once.
                if(messageInput.getText().length()!=0) {
                    mediaType = "Text";
                    encodedContent = messageInput.getText().toString();
                    sendButton.setEnabled(false);
                    NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                    if (networkChecker.isConnected()) {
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


        // Starts the polling loop.
        refreshChatIfOnline();
        SharedPreferences spp = getSharedPreferences("UserData", Context.MODE_PRIVATE);
        String strPRM = spp.getString("SVGroupChat", "");
        // The tutorial runs until its last step has hidden once and stored "True".
        if(!strPRM.equals("True")) {
            showListTutorial();

        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Turns polling back on after onStop turned it off, and starts a new load.
        chatActive = true;
        refreshChatIfOnline();
    }

    @Override
    protected void onStop() {
        // A pending request still finishes, but its refresh call sees false and the loop stops.
        chatActive = false;
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button and also stops polling.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after super has filled it discards all saved state, so a recreated
        // screen gets no restored view state and rebuilds everything in onCreate.
        outState.clear();
    }
}
