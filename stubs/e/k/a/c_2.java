// Stand-in for the StarrySky music player library (not served): OnPlayerEventListener, called on
// the main thread with each playback stage.
package e.k.a;

import e.k.a.m.i_2;

public interface c_2 {
    void a(i_2 stage);
}
