/*
 * Maps a numeric fromType code to the SelectContactProvider that drives one contact-selection
 * screen, and hands each provider the same dialogId. The codes are not contiguous. Each is tested
 * for exact equality, so the order of the branches does not change the result.
 */
package org.sydetix.dao.common.selectcontact;

import org.sydetix.dao.common.selectcontact.picker.BillParticipantSelector;
import org.sydetix.dao.common.selectcontact.picker.ChatSearchMemberSelect;
import org.sydetix.dao.common.selectcontact.picker.CreateGroupSelect;
import org.sydetix.dao.common.selectcontact.picker.CreateGroupSelector;
import org.sydetix.dao.common.selectcontact.picker.DeleteMemberSelector;
import org.sydetix.dao.common.selectcontact.picker.FriendPicker;
import org.sydetix.dao.common.selectcontact.picker.FriendSelector;
import org.sydetix.dao.common.selectcontact.picker.GroupAddMemberSelect;
import org.sydetix.dao.common.selectcontact.picker.GroupAdminSelectPage;
import org.sydetix.dao.common.selectcontact.picker.GroupInviteSelector;
import org.sydetix.dao.common.selectcontact.picker.GroupMemberPicker;
import org.sydetix.dao.common.selectcontact.picker.OwnershipTransferSelector;
import org.sydetix.dao.common.selectcontact.picker.RedPacketMemberPicker;
import org.sydetix.dao.common.selectcontact.picker.SelectFriendWithAtAll;

public class SelectContactFactory {

    /**
     * Fourteen codes are recognised. For example, fromType 11 yields a GroupAdminSelectPage for
     * the given dialog. A new provider is built on every call and nothing is cached. Any other
     * code, including 0 or a negative value, returns null, so callers must check the result before
     * using it.
     */
    public static SelectContactProvider create(long dialogId, int fromType) {
        if (fromType == 1) {
            return new CreateGroupSelect(dialogId);
        } else if (fromType == 2) {
            return new GroupAddMemberSelect(dialogId);
        } else if (fromType == 10) {
            return new DeleteMemberSelector(dialogId);
        } else if (fromType == 3) {
            return new CreateGroupSelector(dialogId);
        } else if (fromType == 11) {
            return new GroupAdminSelectPage(dialogId);
        } else if (fromType == 12) {
            return new BillParticipantSelector(dialogId);
        } else if (fromType == 13) {
            return new RedPacketMemberPicker(dialogId);
        } else if (fromType == 20) {
            return new SelectFriendWithAtAll(dialogId);
        } else if (fromType == 21) {
            return new OwnershipTransferSelector(dialogId);
        } else if (fromType == 22) {
            return new FriendSelector(dialogId);
        } else if (fromType == 23) {
            return new GroupMemberPicker(dialogId);
        } else if (fromType == 30) {
            return new FriendPicker(dialogId);
        } else if (fromType == 24) {
            return new ChatSearchMemberSelect(dialogId);
        } else if (fromType == 14){
            return new GroupInviteSelector(dialogId);
        } else {
            // Unknown codes end here rather than throwing.
            return null;
        }
    }
}
