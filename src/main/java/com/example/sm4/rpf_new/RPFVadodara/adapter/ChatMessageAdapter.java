/*
 * Renders a group chat as a list, one message per row, in the reverse of the order it was given.
 * Each row is inflated fresh. The message type (Text, Image or Audio) decides which bubbles are
 * used, and whether the message's super user id matches the SuperUserID stored in the LoginData
 * preferences decides between the sender and receiver views. Dates and times come from splitting
 * the entry date at 'T'. Image taps open a per-row dialog with the full image, and audio taps
 * stream the file through the single MediaPlayer held in a field.
 */
package com.example.sm4.rpf_new.RPFVadodara.adapter;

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

import com.bumptech.glide.Glide;
import com.daasuu.bl.BubbleLayout;
import com.example.sm4.rpf_new.RPFVadodara.ServerConfig;
import com.example.sm4.rpf_new.RPFVadodara.model.GroupChatMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import railway.rpf.R;

public class ChatMessageAdapter extends BaseAdapter {


    Context context;
    List<GroupChatMessage> messages;
    MediaPlayer player;
    /**
     * Supplies uploadBaseUrl and groupChatPath, which prefix every image and audio URL built
     * below.
     */
    ServerConfig config = new ServerConfig();
    private LayoutInflater inflater;

    public ChatMessageAdapter(Context applicationContext, List<GroupChatMessage> messages) {
        this.context = applicationContext;
        this.messages = messages;
        // Reverses the caller's list in place, so the caller sees the new order too; for a list
        // [a, b, c], row 0 shows c.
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is never reused, so nothing from an
        // earlier message carries over into this row. Inflating with a null root leaves the
        // layout's root layout parameters unresolved against the list.
        convertView = inflater.inflate(R.layout.rpf_vadodara_group_chat_layout, null);

        String baseUrl = config.serviceUrl;
        // Created once and shared by all rows. The audio click handlers read this field when
        // tapped, so they use whichever player the field holds at that moment.
        if (player == null) {
            player = new MediaPlayer();
        }

        TextView txtUserMsgDate = convertView.findViewById(R.id.UserMsgDate);
        TextView txtUserMsgDate_Receive = convertView.findViewById(R.id.UserMsgDateReceive);

        TextView txtDateReceiverAudio = convertView.findViewById(R.id.txtDate_Receiver_Audio);
        TextView txtDateSenderAudio = convertView.findViewById(R.id.txtDateSender_Audio);

        TextView txtDateSenderImage = convertView.findViewById(R.id.txtDateSender_Image);
        TextView txtDateReceiverImage = convertView.findViewById(R.id.txtDateReceiver_Image);

        TextView sender_UserMsgTime = (TextView) convertView.findViewById(R.id.Sender_UserMsgTime);
        TextView Receiver_UserMsgTime = (TextView) convertView.findViewById(R.id.Receiver_UserMsgTime);

        ///// Chat Part

        BubbleLayout sender_bubble_layout = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Layout);
        TextView sender_text = (TextView) convertView.findViewById(R.id.Sender_Text);
        TextView sender_User_Name = (TextView) convertView.findViewById(R.id.Sender_User_Name);

        BubbleLayout sender_bubble_layout_audio = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Audio_Layout);
        ImageView sender_audio = (ImageView) convertView.findViewById(R.id.Sender_UserAudio);
        TextView sender_audio_user_name = (TextView) convertView.findViewById(R.id.Sender_Audio_User_Name);
        TextView sender_audio_usermsgtime = (TextView) convertView.findViewById(R.id.Sender_Audio_UserMsgTime);

        //for image
        BubbleLayout sender_bubble_layout_image = (BubbleLayout) convertView.findViewById(R.id.Sender_Bubble_Image_Layout);
        ImageView sender_image = (ImageView) convertView.findViewById(R.id.Sender_Image);
        TextView sender_image_user_name = (TextView) convertView.findViewById(R.id.Sender_Image_User_Name);
        TextView sender_image_usermsgtime = (TextView) convertView.findViewById(R.id.Sender_Image_UserMsgTime);


        BubbleLayout receiver_bubble_layout = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Layout);
        TextView receiver_text = (TextView) convertView.findViewById(R.id.Receiver_Text);
        TextView receiver_user_name = (TextView) convertView.findViewById(R.id.Receiver_User_Name);


        BubbleLayout receiver_bubble_layout_audio = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Audio_Layout);
        ImageView receiver_audio = (ImageView) convertView.findViewById(R.id.Receiver_UserAudio);
        TextView receiver_audio_user_name = (TextView) convertView.findViewById(R.id.Receiver_Audio_User_Name);
        TextView receiver_audio_usermsgtime = (TextView) convertView.findViewById(R.id.Receiver_Audio_UserMsgTime);

        //for image
        BubbleLayout receiver_bubble_layout_image = (BubbleLayout) convertView.findViewById(R.id.Receiver_Bubble_Image_Layout);
        ImageView receiver_image = (ImageView) convertView.findViewById(R.id.Receiver_Image);
        TextView receiver_image_user_name = (TextView) convertView.findViewById(R.id.Receiver_Image_User_Name);
        TextView receiver_image_usermsgtime = (TextView) convertView.findViewById(R.id.Receiver_Image_UserMsgTime);


        // A message whose type is none of Text, Image or Audio falls through all three branches
        // and shows the layout as inflated.
        GroupChatMessage message = messages.get(position);

        // getType must not be null, since equals is called on it; the Image and Audio checks below
        // have the same requirement.
        if (message.getType().equals("Text")) {
            // The sender branch is taken when the id, turned into a string, equals the stored
            // SuperUserID; for id 42 it matches only a stored "42". When nothing is stored, the
            // comparison is against the default empty string.
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {

                // The entry date is expected to have 'T' between the date and the time, and the
                // part before it is shown as the date. A value without 'T' throws at index 1 on
                // the next line.
                txtUserMsgDate.setText(message.getEntryDate().split("T")[0]);
                String time = message.getEntryDate().split("T")[1];
                // Drops fractional seconds: "10:15:30.123" becomes "10:15:30", and a time without
                // a dot is kept whole.
                time = time.split("\\.")[0];
                sender_UserMsgTime.setText(time);

                sender_text.setText(message.getMessage());

                sender_bubble_layout.setVisibility(View.VISIBLE);
                receiver_bubble_layout.setVisibility(View.GONE);
                String sendername;
                // Falls back to the user type when no officer name is set; every branch below
                // names the sender or receiver by this same rule.
                if (message.getOfficerName() == null) {
                    sendername = message.getUserType();
                } else {
                    sendername = message.getOfficerName();

                }
                sender_User_Name.setText(sendername);


            } else {

                // Received text uses the receive date view and the receiver bubble, with the same
                // date and time split as the sender branch.
                txtUserMsgDate_Receive.setText(message.getEntryDate().split("T")[0]);

                String time = message.getEntryDate().split("T")[1];
                time = time.split("\\.")[0];
                Receiver_UserMsgTime.setText(time);

                sender_text.setVisibility(View.GONE);
                receiver_bubble_layout.setVisibility(View.VISIBLE);
                receiver_text.setText(message.getMessage());

                String receiver_name;
                if (message.getOfficerName() == null) {
                    receiver_name = message.getUserType();
                } else {
                    receiver_name = message.getOfficerName();

                }
                receiver_user_name.setText(receiver_name);


            }
        }


        // A dialog is built for every row, whatever the message type, but only the image click
        // handlers show it. Its send button is hidden, so it serves only for viewing.
        final Dialog viewImage = new Dialog(context);
        viewImage.setContentView(R.layout.rpf_vadodara_view_image_for_chatting_layout);

        final ImageView imageView = (ImageView) viewImage.findViewById(R.id.viewImage);

        Button btnSend = (Button) viewImage.findViewById(R.id.btnSend);
        btnSend.setVisibility(View.GONE);

        Button btnCancle = (Button) viewImage.findViewById(R.id.btnCancle);

        ImageView btnBack = (ImageView) viewImage.findViewById(R.id.imgBack);

        // Cancel and the back image both only dismiss the dialog.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewImage.dismiss();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewImage.dismiss();
            }
        });


        // For images, the message text holds the file name; it is trimmed and appended to
        // uploadBaseUrl and groupChatPath to form the URL.
        if (message.getType().equals("Image")) {
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {

                txtDateSenderImage.setText(message.getEntryDate().split("T")[0]);

                Glide.with(context)
                        .load(config.uploadBaseUrl + config.groupChatPath
                                + message.getMessage().trim())
                        .into(sender_image);

                // Shows the dialog and then loads the same URL into the dialog's image view, so
                // the large image is only loaded when the thumbnail is tapped.
                sender_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewImage.show();

                        Glide.with(context)
                                .load(config.uploadBaseUrl + config.groupChatPath
                                        + message.getMessage().trim())
                                .into(imageView);

                    }
                });


                sender_bubble_layout_image.setVisibility(View.VISIBLE);
                receiver_bubble_layout_image.setVisibility(View.GONE);

                String sendername;
                if (message.getOfficerName() == null) {
                    sendername = message.getUserType();
                } else {
                    sendername = message.getOfficerName();

                }
                sender_image_user_name.setText(sendername);

                String time = message.getEntryDate().split("T")[1];
                time = time.split("\\.")[0];
                sender_image_usermsgtime.setText(time);


            } else {
                // Received images use the receiver views but the same URL and dialog as the sender
                // branch.
                txtDateReceiverImage.setText(message.getEntryDate().split("T")[0]);

                Glide.with(context)
                        .load(config.uploadBaseUrl + config.groupChatPath
                                + message.getMessage().trim())
                        .into(receiver_image);

                receiver_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        viewImage.show();

                        Glide.with(context)
                                .load(config.uploadBaseUrl + config.groupChatPath
                                        + message.getMessage().trim())
                                .into(imageView);

                    }
                });


                sender_bubble_layout_image.setVisibility(View.GONE);

                receiver_bubble_layout_image.setVisibility(View.VISIBLE);
                String receiver_name;
                if (message.getOfficerName() == null) {
                    receiver_name = message.getUserType();
                } else {
                    receiver_name = message.getOfficerName();

                }
                receiver_image_user_name.setText(receiver_name);

                String time = message.getEntryDate().split("T")[1];
                time = time.split("\\.")[0];
                receiver_image_usermsgtime.setText(time);
            }
        }

        // Audio rows store the file name in the message text, as image rows do. Every click
        // handler uses the one player field, so starting a clip stops any clip already playing
        // from another row.
        if (message.getType().equals("Audio")) {
            if (String.valueOf(message.getSuperUserId()).equals(context.getSharedPreferences("LoginData", Context.MODE_PRIVATE).getString("SuperUserID", ""))) {

                txtDateSenderAudio.setText(message.getEntryDate().split("T")[0]);

                sender_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Setting the stream type to stream music.
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try {
                            // if player is already playing media. then this condition will be true.
                            if (player != null && player.isPlaying()) {
                                // stopping the media player.
                                player.stop();
                                // releasing the media player.
                                player.release();
                                player = null;
                                player = new MediaPlayer();
                            }
                            // reset returns the player to the idle state that setDataSource
                            // requires, whether the player is new, finished or stopped earlier.
                            player.reset();
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // setting our player data source.
                            // passing the url to play it
                            player.setDataSource(config.uploadBaseUrl + config.groupChatPath
                                    + message.getMessage().trim());

                        } catch (IllegalArgumentException e) {
                            // Any failure to set the source ends the click without preparing, so
                            // no playback starts; only an I/O failure is printed.
                            return;
                        } catch (SecurityException e) {
                            return;
                        } catch (IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // prepareAsync() returns at once; playback starts when enough of the
                            // remote file has been fetched.
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            player.prepareAsync();
                        } catch (IllegalStateException e) {
                        }

                    }
                });


                sender_bubble_layout_audio.setVisibility(View.VISIBLE);
                receiver_bubble_layout_audio.setVisibility(View.GONE);

                String sendername;
                if (message.getOfficerName() == null) {
                    sendername = message.getUserType();
                } else {
                    sendername = message.getOfficerName();

                }
                sender_audio_user_name.setText(sendername);

                String time = message.getEntryDate().split("T")[1];
                time = time.split("\\.")[0];
                sender_audio_usermsgtime.setText(time);

            } else {

                txtDateReceiverAudio.setText(message.getEntryDate().split("T")[0]);

                // Same playback steps as the sender handler, bound to the receiver's audio icon.
                receiver_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Setting the stream type to stream music.
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try {
                            // if player is already playing media. then this condition will be true.
                            if (player != null && player.isPlaying()) {
                                // stopping the media player.
                                player.stop();
                                // releasing the media player.
                                player.release();
                                player = null;
                                player = new MediaPlayer();
                            }
                            player.reset();
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // setting our player data source.
                            // passing the url to play it
                            player.setDataSource(config.uploadBaseUrl + config.groupChatPath
                                    + message.getMessage().trim()); // song url passed as our audio url.

                        } catch (IllegalArgumentException e) {
                            return;
                        } catch (SecurityException e) {
                            return;
                        } catch (IllegalStateException e) {
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            player.prepareAsync();
                        } catch (IllegalStateException e) {
                        }
                    }
                });


                sender_bubble_layout_audio.setVisibility(View.GONE);
                receiver_bubble_layout_audio.setVisibility(View.VISIBLE);

                String receiver_name;
                if (message.getOfficerName() == null) {
                    receiver_name = message.getUserType();
                } else {
                    receiver_name = message.getOfficerName();

                }
                receiver_audio_user_name.setText(receiver_name);

                // Same split as the other branches, done in one expression: the part after 'T', up
                // to the first dot.
                receiver_audio_usermsgtime.setText(message.getEntryDate().split("T")[1].split("\\.")[0]);
            }
        }
        return convertView;
    }


}
