/*
 * Wraps a packet with an absolute expiry time and implements Delayed so that delay-ordered queues
 * hold it until that time.
 */
package dortano;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayElement<T extends MSGpacket> implements Delayed {
    private final T element;
    private final long expiryTime;
public DelayElement(T element, long delayDurationInMillis) {
            this.element = element;
            this.expiryTime =
        System.currentTimeMillis() + delayDurationInMillis;
            }

        /**
         * The remaining time is recomputed on each call, so it becomes zero or negative once the
         * expiry has passed.
         */
        public long getDelay(TimeUnit timeUnit) {
            return timeUnit.convert(
        expiryTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            }


    /**
     * Orders by expiry, earliest first; the argument must be a DelayElement or the cast throws
     * ClassCastException.
     */
    public int compareTo(Delayed o) {
        if(this.expiryTime < ((DelayElement)o).expiryTime) {
                return -1;
            }
        if(this.expiryTime > ((DelayElement)o).expiryTime) {
                return 1;
            }
        return 0;
            }

    public String toString() {
        return element.getHexId().toString() + ": " + expiryTime;
      }

public T getElement() {
        return element;
    }
}
