package ir.talnorel.sn.app;

/**
 * Owner of a MemberConfirmListener: it ties the confirmation of a picked member to the circle
 * selection fragment whose header and tags the confirmation changes.
 */
class MemberSelectListener {

    final CircleSelectFragment fragment;

    MemberSelectListener(CircleSelectFragment fragment) {
        this.fragment = fragment;
    }
}
