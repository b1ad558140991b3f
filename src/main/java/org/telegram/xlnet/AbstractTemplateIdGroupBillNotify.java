/*
 * Group-bill notification whose text TipMessages.formatTip builds from a numeric template id and
 * its string parameters.
 */
package org.telegram.xlnet;

import java.util.ArrayList;
import java.util.List;

import org.telegram.sgnet.TipMessages;

public abstract class AbstractTemplateIdGroupBillNotify extends AbstractGroupBillNotify {
    public int templateId;
    public List<String> params = new ArrayList<>();

    @Override
    public String getText() {
        return TipMessages.formatTip(templateId, params);
    }
}
