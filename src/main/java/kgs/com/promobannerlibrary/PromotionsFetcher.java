package kgs.com.promobannerlibrary;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import a.a.b.a.g.h_2;
import c.e.c.FirebaseApp;
import c.e.c.k.DataSnapshot;
import c.e.c.k.DatabaseError;
import c.e.c.k.DatabaseException;
import c.e.c.k.DatabaseReference;
import c.e.c.k.FirebaseDatabase;
import c.e.c.k.FirebaseDatabaseComponent;
import c.e.c.k.Query;
import c.e.c.k.ValueEventListener;
import c.e.c.k.a_2;
import c.e.c.k.a_2$a;
import c.e.c.k.m_2;
import c.e.c.k.w.EventRegistration;
import c.e.c.k.w.Path;
import c.e.c.k.w.RepoManager;
import c.e.c.k.w.ValueEventRegistration;
import c.e.c.k.w.ZombieEventManager;
import c.e.c.k.w.y0.ParsedUrl;
import c.e.c.k.w.y0.Utilities;
import c.e.c.k.w.y0.m.CustomClassMapper;
import c.e.c.k.w.z0.QuerySpec;
import c.e.c.k.y.NamedNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton that reads the promotion list from the Firebase Realtime Database.
 */
public class PromotionsFetcher {
    public static final String TAG = PromotionsFetcher.class.getName();
    public DatabaseReference mDatabase;
    /**
     * Created when the class loads, so FirebaseApp must be initialised before anything touches
     * this class. Otherwise the constructor throws.
     */
    public static PromotionsFetcher instance = new PromotionsFetcher();
    public PromotionFetchListener promotionFetchListener;

    public PromotionsFetcher() {
        FirebaseDatabase databaseInstance=getDatabaseInsatance();
        mDatabase=new DatabaseReference(databaseInstance.c, Path.e);
    }

    private FirebaseDatabase getDatabaseInsatance()
    {
        FirebaseApp app=FirebaseApp.b();
        app.a();
        String pathPrefix="";
        if(app.c_4.c_4==null)
        {
            app.a();
            if(app.c_4.g==null)
            {
                throw new DatabaseException("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.");
            }
            else
            {
                app.a();
                pathPrefix="https://"+app.c_4.g+"-default-rtdb.firebaseio.com";
            }
        }
        else
        {
            pathPrefix=app.c_4.c_4;
        }
        FirebaseDatabase db;
        // The lookup is locked on the class so concurrent callers get the same database instance.
        synchronized (FirebaseDatabase.class) {
        if(TextUtils.isEmpty(pathPrefix))
        {
            throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
        }
        h_2.i(app, "Provided FirebaseApp must not be null.");
        app.a();
        FirebaseDatabaseComponent component=app.d.a(FirebaseDatabaseComponent.class);
        h_2.i(component,"Firebase Database component is not present.");
        ParsedUrl parsedUrl =Utilities.e(pathPrefix);
        // The URL must point at the database root. Any path part is rejected.
        if(!parsedUrl.b.isEmpty())
        {
            throw new DatabaseException("Specified Database URL '" + pathPrefix + "\' is invalid. It should point to the root of a Firebase Database but it includes a path: " + parsedUrl.b.toString());
        }
        db=component.a(parsedUrl.a);
        }
        // The repo is created once per database instance, under that instance's lock.
        synchronized (db) {
            if (db.c == null) {
                if (db.a == null) {
                    throw null;
                }
                db.c = RepoManager.a(db.b, db.a, db);
            }
        }
        return db;
    }

    public static PromotionsFetcher getInstance() {
        return instance;
    }

    /**
     * Each call adds another listener. Every listener fires once with the current data and again
     * on each change, so the callback can run many times.
     */
    public void fetchPromotions() {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Log.d("promotionAD 2", snapshot.a.b.getValue()+"");

                Log.d(TAG, "onDataChange: " + snapshot.toString());
                ArrayList<PromotionBanner> promotionBannerArrayList = new ArrayList<>();
                // walk through the child snapshots
                Iterator<NamedNode> childNodes = snapshot.a.iterator();
                // The value is walked child by child. Each child is one banner.
                a_2 children = new a_2(snapshot, childNodes);
                a_2$a childIterator = new a_2$a(children);
                while (childIterator.hasNext()) {
                    DataSnapshot promoSnapshot = (DataSnapshot) childIterator.next();

                    // A child that fails to map is skipped, so one bad entry does not drop the
                    // rest.
                    try {
                        promotionBannerArrayList.add(CustomClassMapper.b(promoSnapshot.a.b.getValue(), PromotionBanner.class));
                    } catch (Exception e) {
                    }
                }

                // With no listener set, the fetched list is discarded.
                if(promotionFetchListener!=null)
                {
                    promotionFetchListener.onPromotionsFetched(promotionBannerArrayList);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Errors are only logged. The listener gets no call, so observers keep their
                // previous value.
                Log.d(TAG, "onCancelled: ");
            }


        };
        // Reads the "Promotions" child under "Promotion".
        Query query = mDatabase.a("Promotion").a("Promotions");
        // register the value listener on the query and record it with the zombie event manager
        ValueEventRegistration registration = new ValueEventRegistration(query.a, valueEventListener, new QuerySpec(query.b, query.c_4));
        ZombieEventManager zombieEventManager = ZombieEventManager.b;
        synchronized (zombieEventManager.a) {
            List<EventRegistration> registrations = zombieEventManager.a.get(registration);
            // A list is created the first time a key is seen, so later registrations under that
            // key are appended.
            if (registrations == null) {
                registrations = new ArrayList<>();
                zombieEventManager.a.put(registration, registrations);
            }
            registrations.add(registration);
            if (!registration.f.b()) {
                QuerySpec defaultSpec = QuerySpec.a(registration.f.a);
                ValueEventRegistration defaultRegistration = new ValueEventRegistration(registration.d, registration.e, defaultSpec);
                List<EventRegistration> defaultRegistrations = zombieEventManager.a.get(defaultRegistration);
                if (defaultRegistrations == null) {
                    defaultRegistrations = new ArrayList<>();
                    zombieEventManager.a.put(defaultRegistration, defaultRegistrations);
                }
                defaultRegistrations.add(registration);
            }
            registration.c_4 = true;
            Utilities.d(!registration.a(), "");
            Utilities.d(registration.b == null, "");
            registration.b = zombieEventManager;
        }
        // The listener is attached only after the registration is recorded.
        query.a.m(new m_2(query, registration));
    }

    public interface PromotionFetchListener {
        void onPromotionsFetched(List<PromotionBanner> promotionList);
    }

    public void setPromotionFetchedListener(PromotionFetchListener promotionFetchListener) {
        this.promotionFetchListener = promotionFetchListener;
    }
}
