/*
 * Gives property elements equality, hashing and text based on owner, name and signature. When
 * compared with other property kinds, or when printed, it uses the reflection from
 * computeReflection, cached in reflected.
 */
package reflection;

import meta.CallableElement;
import meta.PropertyElement;

import common.StringUtils;

import util.AudioUtils;

public abstract class PropertyBase extends CallableBase implements PropertyElement
{
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof PropertyBase) {
            PropertyBase property = (PropertyBase) other;
            // Two PropertyBase objects are equal only when owner, name, signature and receiver all
            // match.
            if (!this.getOwner().equals(property.getOwner()) || !this.getName().equals(property.getName()) || !this.getSignature().equals(property.getSignature()) || !AudioUtils.areEqual(this.receiver, property.receiver)) {
                return false;
            }
        } else if (other instanceof PropertyElement) {
            // For any other PropertyElement, the answer comes from that object's equals applied to
            // this one's reflection, which is computed once and then cached.
            CallableElement reflection = this.reflected;
            if (reflection == null) {
                reflection = this.computeReflection();
                this.reflected = reflection;
            }

            if (!other.equals(reflection)) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        CallableElement reflection = this.reflected;
        if (reflection == null) {
            reflection = this.computeReflection();
            this.reflected = reflection;
        }

        if (reflection != this) {
            return reflection.toString();
        } else {
            StringBuilder builder = StringUtils.builderOf("property ");
            builder.append(this.getName());
            builder.append(" (Kotlin reflection is not available)");
            return builder.toString();
        }
    }

    @Override
    public int hashCode() {
        // receiver is left out, yet equal objects still get equal hashes; owner, name and
        // signature hashes of 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return ((this.getOwner().hashCode() * 31 + this.getName().hashCode()) * 31 + this.getSignature().hashCode());
    }
}
