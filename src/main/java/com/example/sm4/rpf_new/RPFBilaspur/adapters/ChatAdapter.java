/*
 * Renders group chat messages as bubbles. For each message it picks a text, image or audio bubble
 * and places it on the sender side when the message's SuperUserId matches the one saved in the
 * "LoginData" preferences, and on the receiver side otherwise. getView inflates a fresh row on
 * each call, fills the bubble that matches the message type and returns the row. Image bubbles
 * open a dialog that shows the full picture. Audio bubbles stream their file through the single
 * MediaPlayer the adapter holds, so starting a new clip stops or resets whatever that player was
 * doing. Media URLs are ServerConfig's upload base plus its group chat path plus the trimmed
 * message text.
 */
package com.example.sm4.rpf_new.RPFBilaspur.adapters;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daasuu.bl.BubbleLayout;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import com.example.sm4.rpf_new.RPFBilaspur.ServerConfig;
import com.example.sm4.rpf_new.RPFBilaspur.models.GroupChatMessage;
import railway.rpf.R;

public class ChatAdapter extends BaseAdapter {
    Context context;
    List<GroupChatMessage> messages;
    private LayoutInflater inflater;
    /**
     * Starts as null and is created lazily in getView. The audio handlers may swap it for a new
     * instance, and prepareAndPlay always works on the instance held at that moment.
     */
    MediaPlayer mediaPlayer;
    ServerConfig config = new ServerConfig();

    public ChatAdapter(Context context, List<GroupChatMessage> messages){
        this.context = context;
        this.messages = messages;
        // Reverses the caller's list in place, so the caller sees the new order too, and position
        // 0 becomes the last element of the list as it was passed in. Building a second adapter
        // over the same list reverses it back.
        Collections.reverse(messages);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so listeners and
        // texts set for an earlier message never carry over into this row.
        convertView = inflater.inflate(R.layout.rpf_bilaspur_group_chat_layout,null);
        String url = config.serviceUrl;
        // Created once and shared by all rows. The audio click listeners below read this field when
        // clicked, so they use whichever player the field holds at that moment.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // The layout holds separate date and time views for each bubble kind and each side; each
        // branch below fills only the views of the bubble it handles.
        TextView UserMsgDate = convertView.findViewById(R.id.UserMsgDate);
        TextView UserMsgDateReceive = convertView.findViewById(R.id.UserMsgDateReceive);
        TextView txtDateReceiver_Audio = convertView.findViewById(R.id.txtDate_Receiver_Audio);
        TextView txtDateSender_Audio = convertView.findViewById(R.id.txtDateSender_Audio);
        TextView txtDateSender_Image = convertView.findViewById(R.id.txtDateSender_Image);
        TextView txtDateReceiver_Image = convertView.findViewById(R.id.txtDateReceiver_Image);

        TextView UserMsgTime = convertView.findViewById(R.id.Sender_UserMsgTime);
        TextView Receiver_UserMsgTime = convertView.findViewById(R.id.Receiver_UserMsgTime);

        BubbleLayout Sender_Bubble_Layout = convertView.findViewById(R.id.Sender_Bubble_Layout);
        TextView Sender_Text = convertView.findViewById(R.id.Sender_Text);
        TextView Sender_User_Name = convertView.findViewById(R.id.Sender_User_Name);

        BubbleLayout Sender_Bubble_Audio_Layout = convertView.findViewById(R.id.Sender_Bubble_Audio_Layout);
        ImageView Sender_UserAudio = convertView.findViewById(R.id.Sender_UserAudio);
        TextView Sender_Audio_User_Name = convertView.findViewById(R.id.Sender_Audio_User_Name);
        TextView Sender_Audio_UserMsgTime = convertView.findViewById(R.id.Sender_Audio_UserMsgTime);

        BubbleLayout Sender_Bubble_Image_Layout = convertView.findViewById(R.id.Sender_Bubble_Image_Layout);
        ImageView Sender_Image = convertView.findViewById(R.id.Sender_Image);
        TextView Sender_Image_User_Name = convertView.findViewById(R.id.Sender_Image_User_Name);
        TextView Sender_Image_UserMsgTime = convertView.findViewById(R.id.Sender_Image_UserMsgTime);

        BubbleLayout Receiver_Bubble_Layout = convertView.findViewById(R.id.Receiver_Bubble_Layout);
        TextView Receiver_Text = convertView.findViewById(R.id.Receiver_Text);
        TextView Receiver_User_Name = convertView.findViewById(R.id.Receiver_User_Name);

        BubbleLayout Receiver_Bubble_Audio_Layout = convertView.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        ImageView Receiver_UserAudio = convertView.findViewById(R.id.Receiver_UserAudio);
        TextView Receiver_Audio_User_Name = convertView.findViewById(R.id.Receiver_Audio_User_Name);
        TextView Receiver_Audio_UserMsgTime = convertView.findViewById(R.id.Receiver_Audio_UserMsgTime);

        BubbleLayout Receiver_Bubble_Image_Layout = convertView.findViewById(R.id.Receiver_Bubble_Image_Layout);
        ImageView Receiver_Image = convertView.findViewById(R.id.Receiver_Image);
        TextView Receiver_Image_User_Name = convertView.findViewById(R.id.Receiver_Image_User_Name);
        TextView Receiver_Image_UserMsgTime = convertView.findViewById(R.id.Receiver_Image_UserMsgTime);

        // Types are compared case-sensitively with "Text", "Image" and "Audio". getType() must not
        // be null, because equals is called on it, and a message of any other type gets none of
        // its bubble views filled.
        GroupChatMessage groupChatMessage = messages.get(position);
        if(groupChatMessage.getType().equals("Text")){
            // The saved id is read as a string, and the message id is turned into text with
            // String.valueOf before the comparison, so a message goes on the sender side only when
            // the two text forms are equal.
            String superUserId = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
            if(String.valueOf(groupChatMessage.getSuperUserId()).equals(superUserId)){
                UserMsgDate.setText(groupChatMessage.getEntryDate().split("T")[0]);
                // The time shown is the part after "T", cut at the first dot, so fractional
                // seconds are dropped. An entry date without a "T" throws
                // ArrayIndexOutOfBoundsException here.
                UserMsgTime.setText(groupChatMessage.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setText(groupChatMessage.getMessage());
                Sender_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Layout.setVisibility(View.GONE);
                // Falls back to the user type when no officer name is set; every bubble kind uses
                // the same rule for its name.
                Sender_User_Name.setText(groupChatMessage.getOfficerName()==null?groupChatMessage.getUserType():groupChatMessage.getOfficerName());
            }
            else{
                UserMsgDateReceive.setText(groupChatMessage.getEntryDate().split("T")[0]);
                Receiver_UserMsgTime.setText(groupChatMessage.getEntryDate().split("T")[1].split("\\.")[0]);
                Sender_Text.setVisibility(View.GONE);
                Receiver_Bubble_Layout.setVisibility(View.VISIBLE);
                Receiver_Text.setText(groupChatMessage.getMessage());
                Receiver_User_Name.setText(groupChatMessage.getOfficerName()==null?groupChatMessage.getUserType():groupChatMessage.getOfficerName());
            }
        }
        // The dialog is built for every row whatever the message type, but only image bubbles show
        // it. Its send button is hidden because here the dialog is used only to view a picture.
        final Dialog imageDialog = new Dialog(context);
        imageDialog.setContentView(R.layout.rpf_bilaspur_view_image_for_chatting_layout);
        ImageView fullImage = imageDialog.findViewById(R.id.viewImage);
        Button imgBtnSend = imageDialog.findViewById(R.id.btnSend);
        imgBtnSend.setVisibility(View.GONE);
        Button imgBtnCancel = imageDialog.findViewById(R.id.btnCancle);
        ImageView imgBack = imageDialog.findViewById(R.id.imgBack);
        // One listener serves both the cancel button and the back image, so either one closes the
        // dialog.
        View.OnClickListener cancelListnr = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageDialog.dismiss();
            }
        };
        imgBtnCancel.setOnClickListener(cancelListnr);
        imgBack.setOnClickListener(cancelListnr);
        if(groupChatMessage.getType().equals("Image")){
            String superUserId = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
            if(String.valueOf(groupChatMessage.getSuperUserId()).equals(superUserId)){
                // The trimmed message text is used as the uploaded file name, so whitespace around
                // the stored message does not reach the URL.
                String img = config.uploadUrl+config.groupChatPath + groupChatMessage.getMessage().trim();
                txtDateSender_Image.setText(groupChatMessage.getEntryDate().split("T")[0]);
                Glide.with(context).load(img).into(Sender_Image);
                Sender_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full-size image is loaded on each click, after the dialog is shown,
                        // into the dialog's image view.
                        imageDialog.show();
                        Glide.with(context).load(img).into(fullImage);
                    }
                });
                Sender_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Image_Layout.setVisibility(View.GONE);
                Sender_Image_User_Name.setText(groupChatMessage.getOfficerName()==null?groupChatMessage.getUserType():groupChatMessage.getOfficerName());
                Sender_Image_UserMsgTime.setText(groupChatMessage.getEntryDate().split("T")[1].split("\\.")[0]);
            }
            else{
                String img = config.uploadUrl+config.groupChatPath + groupChatMessage.getMessage().trim();
                txtDateReceiver_Image.setText(groupChatMessage.getEntryDate().split("T")[0]);
                Glide.with(context).load(img).into(Receiver_Image);
                Receiver_Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDialog.show();
                        Glide.with(context).load(img).into(fullImage);
                    }
                });
                Sender_Bubble_Image_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Image_Layout.setVisibility(View.VISIBLE);
                Receiver_Image_User_Name.setText(groupChatMessage.getOfficerName()==null?groupChatMessage.getUserType():groupChatMessage.getOfficerName());
                // Points the local variable at the receiver's time view, so the next line writes
                // the time into the receiver bubble and the sender time view is left unchanged.
                Sender_Image_UserMsgTime = Receiver_Image_UserMsgTime;
                Sender_Image_UserMsgTime.setText(groupChatMessage.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }

        if(groupChatMessage.getType().equals("Audio")){
            String superUserId = context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", "");
            if(String.valueOf(groupChatMessage.getSuperUserId()).equals(superUserId)){
                txtDateSender_Audio.setText(groupChatMessage.getEntryDate().split("T")[0]);
                Sender_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click plays the message's file. If the source cannot be set or
                        // prepared, a message is shown and playback does not start.
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            // A player that is playing is stopped, released and replaced, because
                            // a released MediaPlayer cannot be used again. An idle player is kept
                            // and only reset below.
                            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                            }
                            // reset returns the player to the idle state that setDataSource
                            // requires. Without it, a player that was already prepared or played
                            // would throw IllegalStateException on the next line, and the user
                            // would see the error toast.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(config.uploadUrl+config.groupChatPath + groupChatMessage.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            showAudioError();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            showAudioError();
                            return;
                        }
                        // prepareAsync throws IllegalStateException when the player is in a state
                        // that does not allow preparing; that case also ends in the toast.
                        try{
                            // Preparation runs in the background; playback starts once the source
                            // is ready.
                            prepareAndPlay();
                        }
                        catch (IllegalStateException e){
                            showAudioError();
                        }
                    }
                });
                Sender_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.GONE);
                Sender_Audio_User_Name.setText(groupChatMessage.getOfficerName()==null?groupChatMessage.getUserType():groupChatMessage.getOfficerName());
                Sender_Audio_UserMsgTime.setText(groupChatMessage.getEntryDate().split("T")[1].split("\\.")[0]);
            }
            else{
                // The receiver handler follows the sender's steps: it swaps a playing player for a
                // new one, resets it, sets the source URL built from the message, then prepares
                // asynchronously and starts playback when ready.
                txtDateReceiver_Audio.setText(groupChatMessage.getEntryDate().split("T")[0]);
                Receiver_UserAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                            }
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(config.uploadUrl+config.groupChatPath + groupChatMessage.getMessage().trim());
                        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                            showAudioError();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            showAudioError();
                            return;
                        }
                        try{
                            prepareAndPlay();
                        }
                        catch (IllegalStateException e){
                            showAudioError();
                        }
                    }
                });
                Sender_Bubble_Audio_Layout.setVisibility(View.GONE);
                Receiver_Bubble_Audio_Layout.setVisibility(View.VISIBLE);
                Receiver_Audio_User_Name.setText(groupChatMessage.getOfficerName()==null?groupChatMessage.getUserType():groupChatMessage.getOfficerName());
                Receiver_Audio_UserMsgTime.setText(groupChatMessage.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }
        return convertView;
    }

    /**
     * Sets both listeners on the current player before calling prepareAsync, so the prepared or
     * error callback cannot fire before a handler is in place. The click returns at once, and the
     * clip starts later from the callback.
     */
    private void prepareAndPlay() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // mp is the player that finished preparing, so start acts on that player even if
                // the field has been replaced since.
                mp.start();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showAudioError();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });
        mediaPlayer.prepareAsync();
    }

    /**
     * Used by every failure path in the audio handlers and by the player's error callback. It only
     * shows a short toast and leaves the player's state as it is.
     */
    private void showAudioError() {
        Toast.makeText(context, "Unable to play this audio message", Toast.LENGTH_SHORT).show();
    }
}
