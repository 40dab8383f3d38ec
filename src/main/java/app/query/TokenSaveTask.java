package app.query;

import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Takes the session token from the response's Set-Cookie header, or generates one, keeps it as
 * PurchaseManager's email, saves it as "tokenUser" and then validates.
 */
@t.n.j.a.e(c = "com.bravolia.infosim.Utils.QueryManager$getTokenAndValidate$1$1", f = "QueryManager.kt", l = {}, m = "invokeSuspend")
public final class TokenSaveTask extends t.n.j.a.h implements t.p.b.p_2<m.a.b0, t.n.d<? super t.l>, Object> {
    public final ResponseHandler request;
    public final b.d.a.a.b.c0 response;

    @Override
    public final Object d(Object var1, Object var2) {
        t.n.d completion = (t.n.d) var2;
        t.p.c.i.e(completion, "completion");
        TokenSaveTask task = new TokenSaveTask(this.request, this.response, completion);
        t.l unit = t.l.a;
        task.f(unit);
        return unit;
    }

    @Override
    public final t.n.d<t.l> a(Object var1, t.n.d<?> completion) {
        t.p.c.i.e(completion, "completion");
        return (t.n.d<t.l>) (t.n.d) new TokenSaveTask(this.request, this.response, completion);
    }

    @Override
    public final Object f(Object tokenSave) {
        CoroutineUtilsKt.throwOnFailure(tokenSave);
        // Keeps only the text before the first ";" of the header's string form, then takes the
        // value from its split on "=".
        String cookie = (String) t.m.e.b(t.v.k.o(this.response.d.get("Set-Cookie").toString(), new String[]{";"}, false, 0, 6));
        String tokenTemp;
        if (cookie == null || (tokenTemp = (String) t.m.e.g(t.v.k.o(cookie, new String[]{"="}, false, 0, 6))) == null) {
            tokenTemp = "";
        }

        SharedPreferences.Editor edit;
        // An empty token, whether from a missing cookie or missing value, makes this fall back to
        // a generated one.
        if (tokenTemp.length() != 0) {
            // Accessing the shared preferences and setting the token taken from the cookie
            PurchaseManager.getInstance().setEmail(tokenTemp);
            SharedPreferences securePreferences = PurchaseManager.getSecurePreferences$default(PurchaseManager.getInstance(), false, 1);
            // Without preferences the token stays only in memory, but validation still runs.
            if (securePreferences == null) {
                ResponseHandler handler = this.request;
                handler.manager.validate(handler.userId, handler.password, 0, handler.callback);
                return t.l.a;
            }
            edit = ((b.f.a) securePreferences).edit();
            if (edit == null) {
                ResponseHandler handler = this.request;
                handler.manager.validate(handler.userId, handler.password, 0, handler.callback);
                return t.l.a;
            }
        } else {
            // create 27 random characters from the string below and add them to myList
            Iterable<Integer> k = new t.s.c(1, 27);
            Collection myList = new ArrayList<>(CoroutineUtilsKt.collectionSizeOrDefault(k, 10));
            Iterator<Integer> iterator = k.iterator();
            SecureRandom random = new SecureRandom();
            while (iterator.hasNext()) {
                ((t.m.n) iterator).b();
                if ("ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890".length() == 0) {
                    throw new NoSuchElementException("Char sequence is empty.");
                }
                char var13 = "ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890"
                        .charAt(random.nextInt("ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz1234567890".length()));
                myList.add(var13);
            }
            String email = t.m.e.d(myList, "", null, null, 0, null, null, 62);
            // Accessing the shared preferences and setting the new generated token
            PurchaseManager.getInstance().setEmail(email);
            SharedPreferences securePreferences = PurchaseManager.getSecurePreferences$default(PurchaseManager.getInstance(), false, 1);
            if (securePreferences == null) {
                ResponseHandler handler = this.request;
                handler.manager.validate(handler.userId, handler.password, 0, handler.callback);
                return t.l.a;
            }
            edit = ((b.f.a) securePreferences).edit();
            if (edit == null) {
                ResponseHandler handler = this.request;
                handler.manager.validate(handler.userId, handler.password, 0, handler.callback);
                return t.l.a;
            }
        }

        String user = PurchaseManager.getInstance().email;
        b.f.a.b_2 editor = (b.f.a.b_2) edit;
        editor.putString("tokenUser", user);
        editor.apply();
        // Every path ends by validating with retry count 0 and the original callback.
        ResponseHandler handler = this.request;
        handler.manager.validate(handler.userId, handler.password, 0, handler.callback);
        return t.l.a;
    }

    public TokenSaveTask(ResponseHandler request, b.d.a.a.b.c0 response, t.n.d completion) {
        super(2, completion);
        this.request = request;
        this.response = response;
    }
}
