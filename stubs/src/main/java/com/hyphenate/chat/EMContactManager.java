/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.chat.EMContactManager (the SDK's native
 * core, libhyphenate.so, cannot run on this host): contacts. The replacement server's chat service
 * keeps no contacts, so every call fails with a HyphenateException, as with no connection.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

public class EMContactManager {

    EMContactManager() {
    }

    /**
     * Each call throws in this stub, where the SDK's EMContactManager asks the chat server and
     * returns the contacts or blacklist, or sends the request.
     */
    public List<String> getAllContactsFromServer() throws HyphenateException {
        throw new HyphenateException(EMClient.ERROR_NO_SERVER, EMClient.NO_SERVER);
    }

    public List<String> getBlackListFromServer() throws HyphenateException {
        throw new HyphenateException(EMClient.ERROR_NO_SERVER, EMClient.NO_SERVER);
    }

    /** Sends a contact request with its reason. */
    public void addContact(String username, String reason) throws HyphenateException {
        throw new HyphenateException(EMClient.ERROR_NO_SERVER, EMClient.NO_SERVER);
    }
}
