/*
 * Runs a group chat screen that polls a server for the message list and sends text, image and
 * audio messages. Once onCreate starts it, loadChatMessages fetches the list and, on every reply
 * or error, calls loadChatIfConnected again, so fetches repeat until isChatOpen goes false or the
 * network is gone. Sending goes through the shared messageType and messageContent fields: a click
 * handler or onActivityResult fills them, then sendMessage posts them and asks for a reload. Media
 * picking stores a MediaType string in the UserData preferences before launching another activity,
 * and onActivityResult reads it back to choose a branch. A first-run tutorial chains five showcase
 * overlays.
 */
package com.example.sm4.rpf_new.RPFVadodara;

import android.app.Activity;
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

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.example.sm4.rpf_new.ActivityHelper;
import com.example.sm4.rpf_new.NetworkChecker;
import com.example.sm4.rpf_new.RPFVadodara.adapter.ChatMessageAdapter;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import railway.rpf.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the showcase event listener so the activity itself can be handed to each tutorial
 * builder through setShowcaseEventListener; the four callbacks it must supply are empty.
 */
public class RPF_Vadodara_Group_Chat extends AppCompatActivity implements com.github.amlcurran.showcaseview.OnShowcaseEventListener {
    Toolbar toolbar;
    ShowcaseView showcaseView;
    ServerConfig apiConfig;

    /**
     * Preview dialog for an image about to be sent. onCreate builds it once from its own layout,
     * and both image branches of onActivityResult fill it, wire its buttons and show it again.
     */
    Dialog imageDialog;

    /**
     * Set just before each sendMessage call, to "Text", "Image" or "Audio". sendMessage reads this
     * field and messageContent at call time, so both must be filled before it is called.
     */
    String messageType = "";
    /**
     * Message body sent to the server: the typed text for text messages, or a Base64 string of the
     * file or bitmap bytes for image and audio messages.
     */
    String messageContent = "";
    /**
     * Static, so it is shared by every instance of this screen. onCreate and onRestart set it to
     * true, and onBackPressed and onStop set it to false. loadChatIfConnected checks it before each fetch, so it is
     * what ends the reload cycle.
     */
    static boolean isChatOpen;
    /**
     * True from the moment a fetch is built until its reply, error or exception.
     * loadChatIfConnected checks it, so at most one fetch from this instance waits on the network
     * at a time.
     */
    boolean isLoading = false;
    /**
     * Written by getRealPathFromUri and read back at its return to pick the cursor column.
     */
    int columnIndex;
    ListView chatListView;
    com.example.sm4.rpf_new.RPFVadodara.response.GroupChatResponse chatResponse;
    /**
     * Fixed path at the root of external storage. The recorder writes to it and the AudioCapture
     * branch reads it back, so each recording uses this same path.
     */
    private static final String recordedAudioPath = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
    ImageView sendButton, audioButton, sendImageButton;
    EditText chatInput;
    /**
     * Static and filled in onCreate from the server config. loadChatMessages builds its URL from
     * it, so it must be set before the first loadChatIfConnected call.
     */
    public static String baseUrl = "";
    private Handler whatsRefreshHandler = new Handler();
    /**
     * Message count stored as "OldCount" in UserData at the last adapter update. loadChatMessages
     * reads it back from preferences before comparing, so the stored value is what counts.
     */
    int oldMessageCount;
    List<com.example.sm4.rpf_new.RPFVadodara.model.GroupChatMessage> messages;

    /**
     * Runs before onCreate, so apiConfig exists by the time onCreate reads its service URL.
     */
    public RPF_Vadodara_Group_Chat() {
        apiConfig = new ServerConfig();
        oldMessageCount = 0;
        messages = new ArrayList<>();
    }

    /**
     * Fetches the full message list as JSON with the networking library and rebuilds the list only
     * when the server holds more messages than last shown. Every outcome (reply, error or a thrown
     * exception) clears isLoading and then calls loadChatIfConnected, which is what makes the
     * fetch repeat while the screen is open.
     */
    private void loadChatMessages() {
        try {
            // Set before the request is built, so a send that finishes while this fetch is pending
            // does not start a second one.
            isLoading = true;
            com.androidnetworking.common.ANRequest.GetRequestBuilder requestBuilder = com.androidnetworking.AndroidNetworking.get(baseUrl + apiConfig.getGroupChatMethod);
            requestBuilder.setTag("test");
            requestBuilder.setPriority(com.androidnetworking.common.Priority.IMMEDIATE);
            requestBuilder.build().getAsJSONObject(new com.androidnetworking.interfaces.JSONObjectRequestListener() {
                        @Override
                        public void onError(com.androidnetworking.error.ANError requestError) {
                            // Cleared before the retry call; otherwise loadChatIfConnected would
                            // see a load still running and the cycle would stop.
                            isLoading = false;
                            loadChatIfConnected();
                            Log.d("Data", "" + requestError);
                        }

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            isLoading = false;
                            try {
                                // Compares the whole serialized reply to the server's empty-result
                                // body. On a match the list is emptied, but OldCount is left as it
                                // was.
                                if (jsonObject.toString().equals("{\"ResponseMessage\":\"No Data Found\"}")) {
                                    chatListView.setAdapter(null);
                                } else {
                                    Gson gson = new Gson();
                                    // Gson maps the reply onto the response class, and its message
                                    // list replaces the messages field.
                                    chatResponse = gson.fromJson(jsonObject.toString(), com.example.sm4.rpf_new.RPFVadodara.response.GroupChatResponse.class);
                                    messages = chatResponse.getMessages();
                                    int messageCount = messages.size();
                                    Log.d("Data", "" + messages.get(0).getGroupChatId());
                                    try {
                                        oldMessageCount = getSharedPreferences("UserData", MODE_PRIVATE).getInt("OldCount", 0);
                                    } catch (Exception e) {
                                        oldMessageCount = 0;
                                    }
                                    // Only a larger count replaces the adapter. Example: OldCount
                                    // is 5 and the server returns 7 messages, so the adapter is
                                    // rebuilt and 7 stored; a later reply with 7 changes nothing.
                                    // A count of 3 after that also changes nothing, so the list
                                    // keeps the 7 shown.
                                    if (messageCount > oldMessageCount) {
                                        chatListView.setAdapter(new ChatMessageAdapter(RPF_Vadodara_Group_Chat.this, messages));
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putInt("OldCount", messageCount);
                                        // commit writes synchronously, so the next fetch's read of
                                        // OldCount already sees the new value.
                                        editor.commit();
                                    }
                                }
                                // Schedules the next fetch straight away, with no delay between
                                // polls.
                                loadChatIfConnected();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // A reply that fails to parse still triggers the next fetch, so a
                                // bad reply does not end polling.
                                loadChatIfConnected();
                            }
                        }
                    });

        } catch (Exception ex) {
            // Covers failure while building or queuing the request; the flag is reset so the retry
            // is not blocked.
            isLoading = false;
            loadChatIfConnected();
            ex.printStackTrace();
        }
    }


    /**
     * Posts the current messageType and messageContent through the Retrofit service, together with
     * the "SuperUserID" from the LoginData preferences, or an empty string if none is stored. The
     * reply is handled on the callback.
     */
    private void sendMessage() {
        try {
            ApiFactory.buildApiService().Set_GroupChat(getSharedPreferences("LoginData", MODE_PRIVATE).getString("SuperUserID", "").toString(), messageType, messageContent, new Callback<Object>() {
                @Override
                public void success(Object model, Response response) {
                    try {
                        // Both outcomes clear the input, re-enable the send button disabled by the
                        // text send handler, and reload the chat unless a load is already waiting
                        // for its reply.
                        if (model.toString().equals("{ResponseMessage=Successfully Send}")) {
                            chatInput.setText("");
                            sendButton.setEnabled(true);
                        } else {
                            chatInput.setText("");
                            sendButton.setEnabled(true);
                        }
                        // Reloads so the sent message shows up; this is skipped if a fetch is
                        // already pending, whose own completion starts the next one.
                        loadChatIfConnected();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On failure the button is enabled again so the user can retry, but the input
                    // keeps its text.
                    sendButton.setEnabled(true);
                    retrofitError.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the list, input and three buttons from the inflated layout. It must run after
     * setContentView and before onCreate attaches click handlers, which use these fields.
     */
    public void findViews() {
        try {
            chatListView = (ListView) findViewById(R.id.LV_Chat_List);

            chatInput = (EditText) findViewById(R.id.ChatMSG);
            sendButton = (ImageView) findViewById(R.id.btnSendMSG);
            audioButton = (ImageView) findViewById(R.id.btnAudio);
            sendImageButton = (ImageView) findViewById(R.id.btnSendImages);
        } catch (Exception ex) {
            Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers gallery or camera. Each choice first stores a MediaType in UserData and commits it,
     * because onActivityResult picks its branch from that value, not from the request code alone.
     */
    public void showImageSourceDialog() {
        final CharSequence[] items = new CharSequence[]{
                "Select from gallery",
                "Capture new photo"};
        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Vadodara_Group_Chat.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent galleryIntent;
                switch (i) {
                    case 0:
                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        editor.putString("MediaType", "ImageGallery");
                        editor.commit();
                        galleryIntent = new Intent(Intent.ACTION_PICK);
                        //for image
                        galleryIntent.setType("image/*");
                        // Request code 100. The ImageGallery branch in onActivityResult does not
                        // compare the request code, only the result code.
                        startActivityForResult(galleryIntent, 100);
                        break;
                    case 1:
                        try {
                            SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor2.putString("MediaType", "ImageCapture");

                            editor2.commit();
                            // The camera app returns a small bitmap in the "data" extra, which the
                            // ImageCapture branch reads under request code 1.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException e) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Whoops - your device doesn't support capturing images!", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Offers picking an existing audio file or recording a new one. As with images, MediaType is
     * committed before the other activity starts so onActivityResult can route the result.
     */
    public void showAudioSourceDialog() {
        final CharSequence[] items = new CharSequence[]{
                "Select from gallery",
                "Record new Audio"};
        AlertDialog.Builder builder = new AlertDialog.Builder(RPF_Vadodara_Group_Chat.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        Intent audioIntent;
                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        editor.putString("MediaType", "AudioGallery");
                        editor.commit();

                        // Picks from the external audio media table. The returned content URI is
                        // turned into a file path by getRealPathFromUri under request code 50.
                        audioIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        audioIntent.putExtra("mime_type", "audio/3gpp");
                        audioIntent.putExtra("duration", 3000);
                        startActivityForResult(audioIntent, 50);
                        break;
                    case 1:
                        try {
                            PermissionUtils.requestPermission(RPF_Vadodara_Group_Chat.this, android.Manifest.permission.RECORD_AUDIO);
                            PermissionUtils.requestPermission(RPF_Vadodara_Group_Chat.this, android.Manifest.permission.ACCESS_FINE_LOCATION);
                            PermissionUtils.requestPermission(RPF_Vadodara_Group_Chat.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                            SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                            editor2.putString("MediaType", "AudioCapture");
                            editor2.commit();
                            // Configures the audio recorder library to write a 48 kHz stereo
                            // microphone recording to recordedAudioPath. With auto start off, the
                            // user starts recording on the recorder screen, and the screen stays
                            // on while it is open.
                            AndroidAudioRecorder recorder = AndroidAudioRecorder.with(RPF_Vadodara_Group_Chat.this);
                            recorder.setFilePath(recordedAudioPath);
                            recorder.setColor(ContextCompat.getColor(RPF_Vadodara_Group_Chat.this, R.color.colorPrimary));
                            // request code 0 is handled in onActivityResult
                            recorder.setRequestCode(0);

                            recorder.setSource(AudioSource.MIC);

                            recorder.setChannel(AudioChannel.STEREO);

                            recorder.setSampleRate(AudioSampleRate.HZ_48000);

                            recorder.setAutoStart(false);

                            recorder.setKeepDisplayOn(true);

                            recorder.record();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast toast = Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing when the chat is closed or there is no connection. This is the only place the
     * reload cycle can stop.
     * While a load waits for its reply, a send or a return to the screen starts no second one.
     */
    public void loadChatIfConnected() {
        // Both conditions must hold: the screen is open and no fetch is pending. A disconnected
        // network also ends the cycle, and it starts again only through onRestart, a send or
        // onCreate.
        if (isChatOpen && !isLoading) {
            NetworkChecker checker = new NetworkChecker(getApplicationContext());
            if (checker.isConnected()) {
                loadChatMessages();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String filepath;
        File img;
        Uri contentUri;
        Bitmap bm = null;
        // Read after the super call. The stored MediaType stays set after use, so it is the last
        // chosen source that routes any later result.
        super.onActivityResult(requestCode, resultCode, data);
        String result = getSharedPreferences("UserData", MODE_PRIVATE).getString("MediaType", "");
        if (result.equals("AudioCapture")) {
            if (requestCode == 0) {
                String resultMsg = "";
                // Three outcomes: OK reads and sends the file, CANCELED shows a toast, and any
                // other result code returns without a message.
                if (resultCode == Activity.RESULT_OK) {


                    File audioFile = new File(recordedAudioPath);
                    FileInputStream fis = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        bos = new ByteArrayOutputStream();
                        fis = new FileInputStream(audioFile);

                        // Copies the file in 1 KB chunks; read returns -1 at end of file, and only
                        // readNum bytes of each chunk are written. Example: a 2,500-byte file is
                        // copied as 1024, 1024 and 452 bytes.
                        byte[] buf = new byte[1024];
                        for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                            bos.write(buf, 0, readNum);
                        }
                        byte[] bytes = bos.toByteArray();
                        // Base64.DEFAULT inserts line breaks every 76 output characters, so the
                        // sent string contains newlines.
                        messageContent = Base64.encodeToString(bytes, Base64.DEFAULT);
                        messageType = "Audio";
                        NetworkChecker checker = new NetworkChecker(getApplicationContext());
                        if (checker.isConnected()) {
                            sendMessage();
                        }
                        // Returns before the toast below, so a successful send shows no message.
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A read or encode failure falls through to the toast with the exception
                        // text.
                        resultMsg = ex.toString();
                    } finally {
                        try { if (fis != null) fis.close(); } catch (IOException ignored) { }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    resultMsg = "Audio was not recorded";
                    // Oops! User has canceled the recording
                } else {
                    return;
                }
                // Reached for a cancelled recording or a failure while reading the file.
                Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (result.equals("AudioGallery")) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 50) {
                    // The picker's content URI is resolved to a file path through the media store,
                    // then read in the same chunked way as a recording.
                    contentUri = data.getData();
                    byte[] bytes;
                    FileInputStream fis = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        filepath = getRealPathFromUri(contentUri);
                        img = new File(filepath);
                        bos = new ByteArrayOutputStream();
                        fis = new FileInputStream(img);

                        byte[] buf = new byte[1024];
                        for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                            bos.write(buf, 0, readNum);
                        }
                        bytes = bos.toByteArray();
                        messageContent = Base64.encodeToString(bytes, Base64.DEFAULT);
                        messageType = "Audio";
                        NetworkChecker checker = new NetworkChecker(getApplicationContext());
                        if (checker.isConnected()) {
                            sendMessage();
                        }
                        return;
                    } catch (Exception ex) {
                        // Unlike the recording branch, a failure here only logs and shows nothing
                        // to the user.
                        ex.printStackTrace();
                    } finally {
                        try { if (fis != null) fis.close(); } catch (IOException ignored) { }
                    }
                }
            }
        } else if (result.equals("ImageCapture")) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 1) {
                    try {
                        // The camera's "data" extra holds a reduced-size bitmap, not the full
                        // photo; it is encoded losslessly as PNG.
                        bm = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object
                        byte[] byteArrayImage = baos.toByteArray();
                        messageContent = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                        messageType = "Image";
                        ImageView image = (ImageView) imageDialog.findViewById(R.id.viewImage);
                        Button btnSend = (Button) imageDialog.findViewById(R.id.btnSend);
                        // The dialog's button listeners are set again on every result, replacing
                        // the previous ones, so each Send posts the content from this result.
                        btnSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                NetworkChecker checker = new NetworkChecker(getApplicationContext());
                                if (checker.isConnected()) {
                                    // Sends messageContent as it stands when Send is clicked, so a
                                    // later text send before this click would replace it.
                                    sendMessage();
                                }
                                // The dialog closes whether or not the network check allowed the
                                // send.
                                imageDialog.dismiss();
                            }
                        });
                        Button btnCancel = (Button) imageDialog.findViewById(R.id.btnCancle);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                imageDialog.dismiss();
                            }
                        });
                        View imageBackBtn = imageDialog.findViewById(R.id.imgBack);
                        imageBackBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                imageDialog.dismiss();
                            }
                        });
                        image.setImageBitmap(bm);
                        imageDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (result.equals("ImageGallery")) {
            if (resultCode == Activity.RESULT_OK) {
                try {

                    // The gallery image is decoded from the content resolver and scaled to 150 by
                    // 150 pixels before JPEG encoding, so the upload is small. The preview below
                    // shows the unscaled image.
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    // The scale ignores aspect ratio; a 300 by 600 image becomes 150 by 150,
                    // stretched horizontally.
                    Bitmap resized = Bitmap.createScaledBitmap(selectedImage, 150, 150, true);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    resized.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteImage = stream.toByteArray();
                    messageContent = Base64.encodeToString(byteImage, Base64.DEFAULT);
                    messageType = "Image";
                    ImageView image = (ImageView) imageDialog.findViewById(R.id.viewImage);
                    Button btnSend = (Button) imageDialog.findViewById(R.id.btnSend);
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
                    Button btnCancel = (Button) imageDialog.findViewById(R.id.btnCancle);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            imageDialog.dismiss();
                        }
                    });
                    View imageBackBtn = imageDialog.findViewById(R.id.imgBack);
                    imageBackBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageDialog.dismiss();
                        }
                    });
                    image.setImageBitmap(selectedImage);
                    imageDialog.show();
                } catch (Exception e) {
                    // Any failure here, including a null intent or a stream that cannot be opened,
                    // only logs and shows no preview.
                    Log.v("error789", "" + e.getMessage());
                }

            }
        }
    }

    /**
     * Asks the media store for the DATA column of the given URI through managedQuery and returns
     * the first row's value. The column index is kept in the columnIndex field between the query
     * and the return.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = managedQuery(contentUri, proj, null, null, null);
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The cursor must be moved to its first row before getString can read a value.
            cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor.getString(columnIndex);
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent event) {

    }

    @Override
    public void onBackPressed() {
        // Cleared first so any fetch still pending ends the reload cycle when it completes.
        isChatOpen = false;
        Intent intent = new Intent(getApplicationContext(), RPF_Vadodara_DashboardActivity.class);
        // CLEAR_TOP brings back an existing dashboard in the task and closes activities above it,
        // rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the screen reopens the chat and restarts polling, since onStop had ended
        // the cycle.
        isChatOpen = true;
        loadChatIfConnected();
    }

    @Override
    protected void onStop() {
        // Stopping the screen ends polling: the next completed fetch sees the flag false and does
        // not schedule another.
        isChatOpen = false;
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, resets the stored message count, loads the base URL, builds the
        // image dialog, wires the three buttons, starts polling and may start the tutorial. The
        // order matters: baseUrl and the views must exist before loadChatIfConnected runs.
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_rpf_vadodara_group_chat);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.group_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        isChatOpen = true;
        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
        // Resetting OldCount to 0 makes the first non-empty reply always fill the list, even if an
        // earlier visit stored a larger count.
        editor.putInt("OldCount", 0);
        editor.commit();
        baseUrl = apiConfig.serviceUrl;
        // Built once here with no title bar; onActivityResult only looks up its child views and
        // shows it.
        imageDialog = new Dialog(RPF_Vadodara_Group_Chat.this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.rpf_vadodara_view_image_for_chatting_layout);

        findViews();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored. Otherwise the send button stays disabled until the send
                // finishes. With no network it is enabled again at once.
                if (chatInput.getText().length() != 0) {
                    messageType = "Text";
                    messageContent = chatInput.getText().toString();
                    // Disabling the button blocks a second send of the same text until
                    // sendMessage's callback enables it again.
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

        sendImageButton.setOnClickListener(new View.OnClickListener() {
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

        // Started after isChatOpen is set to true above, otherwise the first call would do
        // nothing.
        loadChatIfConnected();
        String result = getSharedPreferences("UserData", MODE_PRIVATE).getString("SVGroupChat", "");
        // The tutorial runs until "SVGroupChat" is stored as "True", which only the last overlay,
        // the audio one, does when it finishes hiding.
        if (!result.equals("True")) {
            showChatListTutorial();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up button takes the same path as the back key, so it also stops polling
        // and opens the dashboard.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle after the super call means nothing is saved, so a recreated screen
        // starts fresh.
        outState.clear();
    }

    /**
     * Last tutorial step, pointing at the audio button. When it finishes hiding it records
     * "SVGroupChat" as "True" so onCreate skips the tutorial from then on.
     */
    void showAudioTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnAudio, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको ग्रुप में कोय ऑडियो भेजना हे तो इस्पे क्लिक करके ऑडियो रेकॉर्ड भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);//custom_button

        showcaseView = builder.build();
        // The button position is not given any alignment rules here, unlike the chat list and text
        // input steps.
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                SharedPreferences.Editor editor2 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor2.putString("SVGroupChat", "True");
                editor2.commit();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Second tutorial step, pointing at the message input; the button is placed at the bottom
     * right, and when it hides it opens the send button step.
     */
    void showTextInputTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.ChatMSG, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको बो भी मैसेज लिखना हो तो आप यहाँपे लिख सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);//custom_button

        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showSendTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * First tutorial step, started from onCreate, pointing at the message list. Each step opens
     * the next from its did-hide callback: list, input, send, image, then audio.
     */
    void showChatListTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.LV_Chat_List, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("ग्रुप में जो भी बात हुयी होगी वो यहाँपे दिखाय देगी|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);//custom_button

        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showTextInputTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }


    /**
     * Fourth tutorial step, pointing at the image button; hiding it opens the audio step.
     */
    void showImageTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendImages, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("आपको ग्रुप में कोय फोटो भेजना हे तो इस्पे क्लिक करके फोटो खींच भी सकते हो और अपने मोबाइल में से भी सेलेक्ट कर सकते हो|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);//custom_button

        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showAudioTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }

    /**
     * Third tutorial step, pointing at the send button; hiding it opens the image step.
     */
    void showSendTutorial() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        com.github.amlcurran.showcaseview.targets.ViewTarget target = new com.github.amlcurran.showcaseview.targets.ViewTarget(R.id.btnSendMSG, this);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
        builder.withMaterialShowcase();
        builder.setTarget(target);
        builder.setContentText("मैसेज लिखने के बाद सेंड पे क्लिक करोगे तो मैसेज सेंड हो जायेगा|");
        builder.setStyle(R.style.CustomShowcaseTheme2);
        builder.setShowcaseEventListener(this);
        builder.replaceEndButton(R.layout.rpf_vadodara_view_custom_button);//custom_button

        showcaseView = builder.build();
        showcaseView.setButtonPosition(lps);

        showcaseView.setOnShowcaseEventListener(new com.github.amlcurran.showcaseview.OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                showImageTutorial();
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {

            }

            @Override
            public void onShowcaseViewTouchBlocked(MotionEvent event) {

            }
        });
    }
}
