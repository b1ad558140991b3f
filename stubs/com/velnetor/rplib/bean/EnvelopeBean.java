// Stand-in for the red-packet SDK's com.velnetor.rplib.bean.EnvelopeBean: a red packet the user has
// sent (paid).
package com.velnetor.rplib.bean;

public class EnvelopeBean {
    private final String envelopesID;
    private final String envelopeName;
    private final String envelopeMessage;

    public EnvelopeBean(String envelopesID, String envelopeName, String envelopeMessage) {
        this.envelopesID = envelopesID;
        this.envelopeName = envelopeName;
        this.envelopeMessage = envelopeMessage;
    }

    public String getEnvelopesID() {
        return envelopesID;
    }

    public String getEnvelopeName() {
        return envelopeName;
    }

    public String getEnvelopeMessage() {
        return envelopeMessage;
    }
}
