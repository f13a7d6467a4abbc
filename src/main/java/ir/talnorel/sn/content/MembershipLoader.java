/*
 * Loads the groups linked to a Person page by page, either the groups the person owns or the
 * groups the person belongs to. getGroupsByUser receives the person's id and a flag that is true
 * only for OWNER_OF. setMembershipType changes the type for later loads. Exceptions become an
 * error ListResponse of Group3 carrying the ErrorKind text.
 */
package ir.talnorel.sn.content;

import android.content.Context;

import ir.talnorel.social.service.ServiceApi;
import ir.talnorel.sn.service.model.Group3;
import ir.talnorel.sn.service.model.ListResponse;
import ir.talnorel.sn.service.model.Person;

public class MembershipLoader extends ServiceLoader<ListResponse<Group3>> {
	private Person group;
	private MembershipType membershipType;

	public MembershipLoader(Context context, Person group, MembershipType membershipType) {
		super(context);
		this.group = group;
		this.membershipType = membershipType;
	}

	public MembershipType getMembershipType() {
		return membershipType;
	}

	public void setMembershipType(MembershipType membershipType) {
		this.membershipType = membershipType;
	}

	@Override
	protected ListResponse<Group3> loadPage(int offset, int pageSize) {
		return fetchMemberships(offset, pageSize);
	}

	protected ListResponse<Group3> fetchMemberships(int offset, int pageSize) {
		ListResponse<Group3> groupList;
		try
		{
			groupList = ServiceApi.getInstance().getGroupsByUser(group.getId(), membershipType == MembershipType.OWNER_OF, offset, pageSize);
		} catch (Exception e) {
			e.printStackTrace();
			groupList = ListResponse.createError(Group3.class, ErrorKind.fromException(e).getMessage());
		}
		return groupList;
	}

	public enum MembershipType {
		OWNER_OF,
		MEMBER_OF
	}
}
