/* Part of the stand-in for the app's back end: an error answer, errno other than "0" with the friendmsg that the app
 * shows and the same text as msg. */
package com.velvito.server;

public class Fail extends RuntimeException {

    public final int errno;

    public Fail(int errno, String friendmsg) {
        super(friendmsg);
        this.errno = errno;
    }

    /** errno -1: wrong input, unknown records. */
    public Fail(String friendmsg) {
        this(-1, friendmsg);
    }
}
