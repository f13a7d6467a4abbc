package ir.talnorel.sn.content;

import android.content.Context;
import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;

public class FriendListLoader extends ServiceLoader<ListResponse<Person>> {
    private Person person;
    private FriendScope scope;

    public enum FriendScope {
        FRIENDS,
        FRIENDS_OF,
    }

    public FriendListLoader (Context context, Person person, FriendScope scope) {
        super(context);
        this.person = person;
        this.scope = scope;
    }

    public FriendScope getScope () {
        return this.scope;
    }

    public void setScope (FriendScope scope) {
        this.scope = scope;
    }

    @Override
    protected ListResponse<Person> loadPage (int page, int pageSize) {
        ListResponse<Person> result;
        try {
            if (this.scope == FriendScope.FRIENDS) {
                result = ServiceApi.getInstance().getFriends(person, true, page, pageSize);
            }
            else {
                result = ServiceApi.getInstance().fetchFriendsOf(person, page, pageSize);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = ListResponse.createError(Person.class, ErrorKind.fromException(ex).getMessage());
        }
        return result;
    }
}
