/*
 * Parser node for a host-specification element. Each recognised child tag gets its own parser
 * wired to a setter on this builder, and unknown tags get null. When the element ends, finish
 * notifies the settings holder.
 */
package app.modbus;

import xmlconfig.EnumValueParser;
import xmlconfig.IntegerValueParser;
import xmlconfig.ValueParser;

final class HostSpecBuilder extends ValueParser {

    final SettingsHolder owner;

    HostSpecBuilder(SettingsHolder owner) {
	this.owner = owner;
    }

    @Override
    public final ValueParser childFor(String tag) {
	if (tag.equals("remotehost")) {
	    return new EnumValueParser(new StringSetter(this));
	} else if (tag.equals("remoteport")) {
	    // Remote and plain ports must lie in 1 to 65535.
	    return new IntegerValueParser(1, 65535, new IntegerSetter3(this));
	} else if (tag.equals("localhost")) {
	    return new EnumValueParser(new NameSetter8(this));
	} else if (tag.equals("localport")) {
	    // In server mode the local port must also be at least 1; otherwise 0 is accepted as well.
	    return new IntegerValueParser(owner.serverMode ? 1 : 0, 65535,
		new IntegerSetter22(this));
	} else if (tag.equals("host")) {
	    return new EnumValueParser(new StringFieldSetter2(this));
	} else if (tag.equals("port")) {
	    return new IntegerValueParser(1, 65535, new IntegerFieldSetter4(this));
	} else {
	    return null;
	}
    }

    @Override
    public final void finish() {
	owner.fireChanged();
    }
}
