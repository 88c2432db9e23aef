package com.cyvitix.mp3.cutter.ringtone.maker;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;

import c.e.b.b.f.b_2;
import c.e.b.b.h.a.j00;
import c.e.b.b.h.a.o00;
import c.e.b.b.h.a.q20;
import c.e.b.b.h.a.r20;
import c.e.b.b.h.a.t00;
import c.e.b.b.h.a.y10;

import m.a.a.a_2;

public class RingtoneMakerApplication extends Application {
    public static Context instance;
    @Override
    public void onCreate() {
        super.onCreate();

        a_2.b( this );

        // set up the ads settings singleton once and initialise it with the app id
        q20 settingManager;
        // The shared instance is created under this lock, so concurrent callers all get the same
        // object.
        synchronized (q20.d) {
            if (q20.c == null) {
                q20.c = new q20();
            }
            settingManager = q20.c;
        }
        if (settingManager == null) {
            throw null;
        }
        // The first-time setup runs under the same lock and only when it has not been done yet, so
        // it happens once.
        synchronized (q20.d) {
            if (settingManager.a == null) {
                try {
                    if (false) {
                        throw (RemoteException) null;
                    }
                    j00 client = t00.c();
                    (settingManager.a = j00.a(this, false, new o00(client, this))).a();
                    y10 manager = settingManager.a;
                    r20 listener = new r20(settingManager, this);
                    manager.K5("ca-app-pub-0000000000000000~0000000000", new b_2<>(listener));
                } catch (RemoteException e) {
                    c.e.b.b.e.o.m.b_2.U2("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        // Set last, so the static instance stays null until the setup above has finished.
        instance = this;
    }
}
