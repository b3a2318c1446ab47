/* Test data: native functions for the end-to-end tests that libc and libm have no match for. */
#include <stdint.h>

#define IDENTITY(type, name) type id_##name(type x) { return x; }
IDENTITY(uint8_t, uint8)
IDENTITY(int8_t, sint8)
IDENTITY(uint16_t, uint16)
IDENTITY(int16_t, sint16)
IDENTITY(uint32_t, uint32)
IDENTITY(int32_t, sint32)
IDENTITY(uint64_t, uint64)
IDENTITY(int64_t, sint64)
IDENTITY(float, float)
IDENTITY(double, double)
IDENTITY(void *, pointer)
IDENTITY(const char *, string)

int32_t is_null(void *p) { return p == 0; }

typedef int32_t (*binop)(int32_t, int32_t);

int32_t apply(binop f, int32_t a, int32_t b) { return f(a, b); }

static int32_t add(int32_t a, int32_t b) { return a + b; }

binop get_add(void) { return add; }

int64_t sum(const int32_t *values, uint64_t count) {
    int64_t ret = 0;
    for (uint64_t i = 0; i < count; i++) {
        ret += values[i];
    }
    return ret;
}

/* The JNI environment's GetVersion, the fifth entry of its function table. */
int32_t env_version(void **env) {
    typedef int32_t (*get_version)(void *);
    return ((get_version) ((void **) *env)[4])(env);
}

long double ld_sub(long double a, long double b) { return a - b; }

const char *call_str(const char *(*f)(int32_t), int32_t x) { return f(x); }
