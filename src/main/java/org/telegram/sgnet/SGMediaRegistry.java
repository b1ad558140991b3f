/*
 * Turns stored media JSON back into typed SGMediaObject instances. The constructor fills a table
 * from each media type's constructor number to its class, and getInstance hands out one lazily
 * built shared registry. parseMedia looks up the class for a number and lets fastjson build the
 * object, returning null when the number is unknown or parsing fails.
 */
package org.telegram.sgnet;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.sydetix.foundation.monitor.LogManager;

public class SGMediaRegistry {
    /**
     * Created on the first getInstance call; the check and assignment have no locking, so
     * concurrent first calls can each build a registry.
     */
    static SGMediaRegistry instance = null;
    /**
     * If two media types shared a constructor number, the later put would replace the earlier
     * class.
     */
    private Map<Integer, Class<? extends SGMediaObject>> classByConstructor = new HashMap<>();

    /**
     * Public, so callers may also build registries apart from the shared instance; each fills the
     * same table.
     */
    public SGMediaRegistry() {
        classByConstructor.put(SGMediaObject.Image.constructor, SGMediaObject.Image.class);
        classByConstructor.put(SGMediaObject.Audio.constructor, SGMediaObject.Audio.class);
        classByConstructor.put(SGMediaObject.Video.constructor, SGMediaObject.Video.class);
        classByConstructor.put(SGMediaObject.Contact.constructor, SGMediaObject.Contact.class);
        classByConstructor.put(SGMediaObject.GroupInvitation.constructor, SGMediaObject.GroupInvitation.class);
        classByConstructor.put(SGMediaObject.Link.constructor, SGMediaObject.Link.class);
        classByConstructor.put(SGMediaObject.Location.constructor, SGMediaObject.Location.class);
        classByConstructor.put(SGMediaObject.RedPacket.constructor, SGMediaObject.RedPacket.class);
        classByConstructor.put(SGMediaObject.AlipayRedPacket.constructor, SGMediaObject.AlipayRedPacket.class);
        classByConstructor.put(SGMediaObject.ShareLink.constructor, SGMediaObject.ShareLink.class);
        classByConstructor.put(SGMediaObject.GameInvitation.constructor, SGMediaObject.GameInvitation.class);
        classByConstructor.put(SGMediaObject.GifImage.constructor, SGMediaObject.GifImage.class);
        classByConstructor.put(SGMediaObject.Groupbill.constructor, SGMediaObject.Groupbill.class);
        classByConstructor.put(SGMediaObject.VoiceChat.constructor, SGMediaObject.VoiceChat.class);
        classByConstructor.put(SGMediaObject.VideoChat.constructor, SGMediaObject.VideoChat.class);
        classByConstructor.put(SGMediaObject.ShareText.constructor, SGMediaObject.ShareText.class);
        classByConstructor.put(SGMediaObject.ShareImage.constructor, SGMediaObject.ShareImage.class);
        classByConstructor.put(SGMediaObject.Transfer.constructor, SGMediaObject.Transfer.class);
        classByConstructor.put(SGMediaObject.File.constructor, SGMediaObject.File.class);
        classByConstructor.put(SGMediaObject.ThirdImg.constructor, SGMediaObject.ThirdImg.class);
        classByConstructor.put(SGMediaObject.RobotReplyCard.constructor, SGMediaObject.RobotReplyCard.class);
        classByConstructor.put(SGMediaObject.RobotShareImage.constructor, SGMediaObject.RobotShareImage.class);
        classByConstructor.put(SGMediaObject.RobotShareCard.constructor, SGMediaObject.RobotShareCard.class);
        classByConstructor.put(SGMediaObject.RobotShareCombatCard.constructor, SGMediaObject.RobotShareCombatCard.class);
        classByConstructor.put(SGMediaObject.RobotShareCardWithH5.constructor, SGMediaObject.RobotShareCardWithH5.class);
        classByConstructor.put(SGMediaObject.ChatRecord.constructor, SGMediaObject.ChatRecord.class);
        classByConstructor.put(SGMediaObject.RewardGoldenBean.constructor, SGMediaObject.RewardGoldenBean.class);
        classByConstructor.put(SGMediaObject.DemandGoldenBean.constructor, SGMediaObject.DemandGoldenBean.class);
        classByConstructor.put(SGMediaObject.DonateGoldenBean.constructor, SGMediaObject.DonateGoldenBean.class);
        classByConstructor.put(SGMediaObject.JrmfRedPacket.constructor, SGMediaObject.JrmfRedPacket.class);
        classByConstructor.put(SGMediaObject.GroupGoods.constructor, SGMediaObject.GroupGoods.class);
    }

    public static SGMediaRegistry getInstance() {
        if (instance == null) {
            instance = new SGMediaRegistry();
        }

        return instance;
    }

    /**
     * Example: with SGMediaObject.Image.constructor the JSON is parsed as an Image; with a number
     * not in the table the method returns null without parsing.
     */
    public SGMediaObject parseMedia(int constructor, String jsonData, boolean exception) {
        try {
            // The raw JSON is logged at info level on each call, before the lookup.
            Log.i("SGMediaStore", jsonData);

            Class<? extends SGMediaObject> objClass = classByConstructor.get(constructor);
            if (objClass != null) {
                // fastjson maps the JSON fields onto the class's properties; the result type comes
                // from the table entry, not from the JSON content.
                return JSON.parseObject(jsonData, objClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures are reported to the monitor under msgDeserialize with the
            // constructor, the raw JSON and the full stack trace, then null is returned.
            LogManager.getInstance().log("msgDeserialize", "constructor: " + constructor + " jsonData " + jsonData + "  exception: " + e.getMessage() + " err: " + Log.getStackTraceString(e));
        }

        return null;
    }
}
